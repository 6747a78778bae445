/*
 * Binds a layout that has no variables or observed fields, so its binding cycle only sets and
 * clears one pending flag. The two listed views are located but get no bound values.
 */
package app.otp;

import android.util.SparseIntArray;

import com.valdano.intent.sdk.R;

public final class ResendOtpInfoBinding extends ResendOtpInfoBindingBase  {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.resend_otp_message, 1);
        sViewsWithIds.put(R.id.resend_otp_info, 2);
    }

    public ResendOtpInfoBinding(android.view.View root) {
        // Three slots: the root at 0 and the two listed ids at 1 and 2.
        this(root, mapBindings(null, root, 3, null, sViewsWithIds));
    }
    public ResendOtpInfoBinding(android.view.View root, java.lang.Object[] bindings) {
        super(null, root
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
        // Reports any id as set while storing nothing, since no variable is declared.
        boolean variableSet = true;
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
        // Clearing the flag is the whole pass; hasPendingBindings then returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
