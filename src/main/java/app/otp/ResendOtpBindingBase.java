package app.otp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/**
 * Base for the resend-OTP layout binding, holding its two text views and image and a bindable
 * viewModel.
 */
public abstract class ResendOtpBindingBase extends ViewDataBinding {
    public final TextView resendOtpInfo;
    public final TextView resendOtpMessage;
    public final ImageView resendOtpVector;

    @Bindable
    public OtpViewModel viewModel;

    public ResendOtpBindingBase(Object _bindingComponent, View _root
        , TextView resendOtpInfo, TextView resendOtpMessage, ImageView resendOtpVector) {
        // Reserves 2 observable-field slots for the subclass.
        super(_bindingComponent, _root, 2);
        this.resendOtpInfo = resendOtpInfo;
        this.resendOtpMessage = resendOtpMessage;
        this.resendOtpVector = resendOtpVector;
    }

    public abstract void setViewModel(OtpViewModel viewModel);
}
