/*
 * Binds a layout holding a PhWebView and passes that view to the base class. With no variables or
 * observed fields, the binding cycle only sets and clears one pending flag.
 */
package app.otp;

import android.util.SparseIntArray;

import com.valdano.intent.sdk.R;

public final class WebViewBinding extends OtpWebViewBinding  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The web view goes to slot 1 and the root to slot 0, giving the two slots requested
        // below.
        sViewsWithIds.put(R.id.webView, 1);
    }

    public WebViewBinding(android.view.View root) {
        this(root, mapBindings(null, root, 2, null, sViewsWithIds));
    }
    public WebViewBinding(android.view.View root, java.lang.Object[] bindings) {
        super(null, root
           , (com.valdano.intent.sdk.widgets.PhWebView) bindings[1]
           );
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Any variable id reports success without storing a value.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // No view gets a bound value here; zeroing the flag just ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
