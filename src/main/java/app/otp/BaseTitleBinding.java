package app.otp;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/// Base class for binding the title view.
public abstract class BaseTitleBinding extends ViewDataBinding {
    /**
     * Bindable, so notifyPropertyChanged can refresh views that depend on the view model.
     */
    @Bindable
    public  OtpViewModel viewModel;
    
    public final TextView titleView;

    /// Constructor for the [BaseTitleBinding] with the specified view, binding component, and views.
    public BaseTitleBinding(Object bindingComponent,
                               View root,
                               TextView titleView) {
        // One locally observed field is registered for this layout.
        super(bindingComponent, root, 1);
        this.titleView = titleView;
    }

    /**
     * Subclasses store the model, mark it dirty and request a rebind.
     */
    public abstract void setViewModel(OtpViewModel viewModel);

}
