/*
 * Abstract data binding that holds typed references to seven views of the OTP layout and a
 * bindable view model, leaving setViewModel to concrete subclasses.
 */
package app.otp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/// The type Otp layout binding.
public abstract class OtpLayoutBinding extends ViewDataBinding {
    public final TextView timerTextView;
    public final TextView subtitleView;
    public final TextView manualEntryView;
    public final LinearLayout containerLayout;
    public final TextView resendView;
    public final ProgressBar progressBar;
    public final TextView messageView;
    @Bindable
    public OtpViewModel viewModel;

    /// Instantiates a new Otp layout binding.
    public OtpLayoutBinding(Object bindingComponent, View root, TextView timerTextView, TextView subtitleView, TextView manualEntryView, LinearLayout containerLayout, TextView resendView, ProgressBar progressBar, TextView messageView) {
        // The 4 is the local field count, the number of observable slots a subclass may register
        // for change tracking.
        super(bindingComponent, root, 4);
        this.timerTextView = timerTextView;
        this.subtitleView = subtitleView;
        this.manualEntryView = manualEntryView;
        this.containerLayout = containerLayout;
        this.resendView = resendView;
        this.progressBar = progressBar;
        this.messageView = messageView;
    }

    /// Sets view model.
    public abstract void setViewModel(OtpViewModel viewModel);

}
