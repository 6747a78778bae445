/*
 * Binding for a layout that has no variables and observes no data. It only clears the root
 * layout's tag and records itself on the root, so each rebind just clears the dirty flag.
 */
package app.otp;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdano.intent.sdk.R;

/// Otp read fail Binding
public final class OtpReadFailBinding extends BaseOtpReadFailBinding {
    /**
     * Maps the title and subtitle view ids to binding slots 1 and 2, so mapBindings places those
     * views at those indexes; the static block fills it before any instance exists.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    public OtpReadFailBinding(View root) {
        // Three slots: the root layout at 0 and the two mapped text views at 1 and 2.
        this(root, mapBindings(null, root, 3, null, sViewsWithIds));
    }

    public OtpReadFailBinding(View root, Object[] bindings) {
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
            // Bit 1 is the only flag, so hasPendingBindings reports true until executeBindings
            // clears it.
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
        // Every id is reported as accepted although nothing is stored, so callers get no failure
        // signal.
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
            // Only resets the flags; no view is changed.
            this.mDirtyFlags = 0L;
        }

    }

    static {
        SparseIntArray array = new SparseIntArray();
        sViewsWithIds = array;
        sViewsWithIds.put(R.id.otp_read_fail_title, 1);
        sViewsWithIds.put(R.id.otp_read_fail_subtitle, 2);
    }
}
