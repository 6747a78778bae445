package app.otp;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/**
 * Base for the OTP verification screen binding: nested bindings for header, OTP title, resend,
 * keypad, footer and resend info, plus a divider view.
 */
public abstract class OtpVerificationBindingBase extends ViewDataBinding {


    // views
    public final OtpLayoutBinding header;
    public final ReceivedOtpBindingBase imagePlayer;
    public final ResendOtpBindingBase resendOtp;
    public final OtpKeypadBinding keypad;
    public final View topDivider;
    public final BaseOtpFailBinding footerContainer;
    public final ResendOtpInfoBindingBase resendOtpInfo;
    // variables
    @Bindable
    public OtpViewModel viewModel;

    public OtpVerificationBindingBase(Object _bindingComponent, View _root
        , OtpLayoutBinding header, ReceivedOtpBindingBase imagePlayer, ResendOtpBindingBase resendOtp, OtpKeypadBinding keypad
        , View topDivider, BaseOtpFailBinding footerContainer, ResendOtpInfoBindingBase resendOtpInfo
         ) {
        // Reserves 9 observable-field slots; subclasses must register only indices below 9.
        super(_bindingComponent, _root, 9);
        this.header = header;
        this.imagePlayer = imagePlayer;
        this.resendOtp = resendOtp;
        this.keypad = keypad;
        this.topDivider = topDivider;
        this.footerContainer = footerContainer;
        this.resendOtpInfo = resendOtpInfo;
    }
    public abstract void setViewModel(OtpViewModel viewModel);
}
