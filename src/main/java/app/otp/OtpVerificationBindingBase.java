/*
 * Holds the verification sheet's nested bindings, its divider view and the view model variable.
 * The references are final and set once by the constructor, and the binding logic is left to a
 * subclass.
 */
package app.otp;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.otp.viewmodel.OtpViewModel;

/**
 * Base for the OTP sheet binding: nested bindings for the init, timeout, detected, read-fail,
 * resend-fail and base (header) layouts, plus a divider view.
 */
public abstract class OtpVerificationBindingBase extends ViewDataBinding {


    // views
    public final OtpLayoutBinding header;
    public final BaseTitleBinding submittingStatus;
    public final BaseDetectBinding detect;
    public final BaseOtpReadFailBinding readFail;
    public final View divider;
    public final BaseOtpFailBinding resendFail;
    public final ResendOtpInfoBindingBase resendOtpInfo;
    // variables
    @Bindable
    public OtpViewModel viewModel;

    public OtpVerificationBindingBase(Object _bindingComponent, View _root
        , OtpLayoutBinding header, BaseTitleBinding submittingStatus, BaseDetectBinding detect, BaseOtpReadFailBinding readFail
        , View divider, BaseOtpFailBinding resendFail, ResendOtpInfoBindingBase resendOtpInfo
         ) {
        // Reserves nine local field slots for observables that a subclass registers by index.
        super(_bindingComponent, _root, 9);
        this.header = header;
        this.submittingStatus = submittingStatus;
        this.detect = detect;
        this.readFail = readFail;
        this.divider = divider;
        this.resendFail = resendFail;
        this.resendOtpInfo = resendOtpInfo;
    }
    /**
     * Subclasses must supply this; the class itself never reads viewModel.
     */
    public abstract void setViewModel(OtpViewModel viewModel);
}
