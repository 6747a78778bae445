package app.otp;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/// Base binding for the OTP read fail layout.
public abstract class BaseOtpReadFailBinding extends ViewDataBinding {
    public BaseOtpReadFailBinding(Object bindingComponent, View view) {
        // Zero observed fields, since this layout binds no LiveData.
        super(bindingComponent, view, 0);
    }
}
