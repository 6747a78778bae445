/*
 * Flag bits and a LiveData observer decide when the title text is rewritten. setViewModel, or a
 * change in the observed LiveData, sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings takes and clears the bits under the lock, re-registers the LiveData at local
 * slot 0 and writes its current value. The observer on slot 0 routes later changes through
 * onFieldChange.
 */
package app.otp;

import android.util.SparseIntArray;

import com.valdano.intent.sdk.R;

import app.otp.viewmodel.OtpViewModel;

/**
 * Binds the received-OTP layout, putting viewModel.displayedOtpLiveData into titleView.
 */
@SuppressWarnings("unchecked")
public final class ReceivedOtpBinding extends BaseTitleBinding  {

    /**
     * Lists the ids stored at slots 2 and 3 of the bindings array; slot 0, the root, and slot 1,
     * the title, are not listed here.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.received_otp_title, 2);
        sViewsWithIds.put(R.id.submitting_status, 3);
    }

    public ReceivedOtpBinding(android.view.View root) {
        // Four slots hold indexes 0 to 3.
        this(root, mapBindings(null, root, 4, null, sViewsWithIds));
    }
    public ReceivedOtpBinding(android.view.View root, java.lang.Object[] bindings) {
        super(null, root
           , (android.widget.TextView) bindings[1]
           );
        this.titleView.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks a full rebind, so the first pass writes the title even before any model is set,
        // leaving it null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Only variable id 1, the view model, is accepted; other ids return false and change
        // nothing.
        if (1 == variableId) {
            setViewModel((OtpViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(OtpViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDisplayedOtpLiveData((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDisplayedOtpLiveData(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDisplayedOtpLiveData, int fieldId) {
        // A whole-object change (field id 0) sets bit 0x1 and returns true, so the base class
        // schedules a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags in one locked step keeps changes made during the pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDisplayedOtpLiveData = null;
        java.lang.String viewModelDisplayedOtpLiveDataGetValue = null;
        OtpViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                // With no model the LiveData reference stays null, so registering at slot 0 drops
                // the old observer and the text becomes null.
                if (viewModel != null) {
                    // read viewModel.displayedOtpLiveData
                    viewModelDisplayedOtpLiveData = viewModel.displayedOtpLiveData;
                }
                updateLiveDataRegistration(0, viewModelDisplayedOtpLiveData);


                if (viewModelDisplayedOtpLiveData != null) {
                    // read viewModel.displayedOtpLiveData.getValue()
                    viewModelDisplayedOtpLiveDataGetValue = viewModelDisplayedOtpLiveData.getValue();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // TextViewBindingAdapter skips the write when the new text equals the current text, so
            // an unchanged value does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, viewModelDisplayedOtpLiveDataGetValue);
        }
    }
    // dirty flags: 0x1 viewModel.displayedOtpLiveData, 0x2 viewModel, 0x4 full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
