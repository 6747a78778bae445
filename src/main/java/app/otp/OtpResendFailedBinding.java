/*
 * Binding for the resend-failed layout, with no variables or observed fields. Construction clears
 * the root's tag, records the binding on the root and marks one dirty bit, which executeBindings
 * clears without touching any view.
 */
package app.otp;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdano.intent.sdk.R;

/// Binding for the OTP resend failed layout.
public final class OtpResendFailedBinding extends BaseOtpFailBinding {
    /**
     * Created at declaration and filled in the static block with two view ids that mapBindings
     * resolves to indexes 1 and 2.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    public OtpResendFailedBinding(View root) {
        // Three binding slots: the ConstraintLayout root at 0 and the title and subtitle text
        // views after it.
        this(root, mapBindings(null, root, 3, null, sViewsWithIds));
    }

    public OtpResendFailedBinding(View root, Object[] bindings) {
        super(null, root);
        this.mDirtyFlags = -1L;
        TextView mboundView2 = (TextView)bindings[2];
        TextView mboundView1 = (TextView)bindings[1];
        ConstraintLayout mboundView0 = (ConstraintLayout)bindings[0];
        mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // The single bit 1 stands for full invalidation and keeps hasPendingBindings true
            // until the next executeBindings.
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Accepts any variable id and value, discarding the value.
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the flags is the whole update; no view changes.
            this.mDirtyFlags = 0L;
        }

    }

    static {
        // The numbers are slot indexes in the bindings array, not view ids.
        sViewsWithIds.put(R.id.resend_failed_title, 1);
        sViewsWithIds.put(R.id.resend_failed_subtitle, 2);
    }
}
