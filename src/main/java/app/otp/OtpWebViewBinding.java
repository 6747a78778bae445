/*
 * Abstract data binding for a layout with one web view, which subclasses and callers reach through
 * the final webView field.
 */
package app.otp;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.valdano.intent.sdk.widgets.PhWebView;

public abstract class OtpWebViewBinding extends ViewDataBinding {

    public final PhWebView webView;

    public OtpWebViewBinding(Object obj, View view, PhWebView phWebView) {
        super(obj, view, 0);
        this.webView = phWebView;
    }
}
