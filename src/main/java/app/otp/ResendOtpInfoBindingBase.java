/*
 * A base binding with zero local field slots, since the layout observes nothing.
 */
package app.otp;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ResendOtpInfoBindingBase extends ViewDataBinding {

    public ResendOtpInfoBindingBase(Object _bindingComponent, View _root
         ) {
        super(_bindingComponent, _root, 0);
    }
}
