package app.otp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/**
 * Base for the init (detecting) layout binding, holding its two text views and image and a
 * bindable viewModel.
 */
public abstract class BaseDetectBinding extends ViewDataBinding {
    /**
     * Mapped from the layout in the constructor; they stay the same for the binding's lifetime.
     */
    public final TextView title;
    public final TextView message;
    public final ImageView icon;

    @Bindable
    public OtpViewModel viewModel;

    public BaseDetectBinding(Object _bindingComponent, View _root
        , TextView title, TextView message, ImageView icon) {
        // Reserves 2 observable-field slots for the subclass.
        super(_bindingComponent, _root, 2);
        this.title = title;
        this.message = message;
        this.icon = icon;
    }

    /**
     * OtpVerificationBinding calls this on its detect child on a full rebind or a view-model
     * change.
     */
    public abstract void setViewModel(OtpViewModel viewModel);
}
