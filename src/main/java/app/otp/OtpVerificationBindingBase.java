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
    public final BaseTitleBinding submittingStatus;
    public final BaseDetectBinding detect;
    public final BaseOtpReadFailBinding keypad;
    public final View divider;
    public final BaseOtpFailBinding footer;
    public final ResendOtpInfoBindingBase resendOtpInfo;
    // variables
    @Bindable
    public OtpViewModel viewModel;

    public OtpVerificationBindingBase(Object _bindingComponent, View _root
        , OtpLayoutBinding header, BaseTitleBinding submittingStatus, BaseDetectBinding detect, BaseOtpReadFailBinding keypad
        , View divider, BaseOtpFailBinding footer, ResendOtpInfoBindingBase resendOtpInfo
         ) {
        // Reserves 9 observable-field slots; subclasses must register only indices below 9.
        super(_bindingComponent, _root, 9);
        this.header = header;
        this.submittingStatus = submittingStatus;
        this.detect = detect;
        this.keypad = keypad;
        this.divider = divider;
        this.footer = footer;
        this.resendOtpInfo = resendOtpInfo;
    }
    public abstract void setViewModel(OtpViewModel viewModel);
}
