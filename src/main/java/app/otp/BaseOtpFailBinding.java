package app.otp;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/// Base binding for the OTP resend failed layout.
public abstract class BaseOtpFailBinding extends ViewDataBinding {
    public BaseOtpFailBinding(Object bindingComponent, View view) {
        // Zero observed fields; the resend-failed layout binds no LiveData.
        super(bindingComponent, view, 0);
    }
}
