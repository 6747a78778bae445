/*
 * Keeps the layout's outer ConstraintLayout shown or hidden from the boolean in the view model's
 * detectingLiveData, and exposes the layout's two fragment containers. Setting the view model, or
 * a change in that LiveData, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then
 * takes and clears the bits under the object's lock and recomputes the visibility. The LiveData is
 * observed through local field slot 0, so its change events come back through onFieldChange. After
 * construction, every flag update happens inside synchronized(this).
 */
package app.otp;

import android.util.SparseIntArray;

import com.valdano.intent.sdk.R;

import app.otp.viewmodel.OtpViewModel;

@SuppressWarnings("unchecked")
public final class OtpFragmentContainerBinding extends OtpFragmentContainerBindingBase  {

    /**
     * Maps each listed view id to the slot in the bindings array where mapBindings stores that
     * view; slots 0 and 1, the root and the container layout, have no entry here.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_container_core_view, 2);
        sViewsWithIds.put(R.id.fragment_container_eazy_otp_view, 3);
        sViewsWithIds.put(R.id.fl_loading,4);
        sViewsWithIds.put(R.id.loading_text,5);
    }

    public OtpFragmentContainerBinding(android.view.View root) {
        // Six slots cover indexes 0 to 5, since 5 is the highest index listed in sViewsWithIds.
        this(root, mapBindings(null, root, 6, null, sViewsWithIds));
    }
    public OtpFragmentContainerBinding(android.view.View root, java.lang.Object[] bindings) {
        super(null, root
           , (androidx.fragment.app.FragmentContainerView) bindings[2]
           , (androidx.fragment.app.FragmentContainerView) bindings[3]
           , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
           );
        // Clears the tags on the bound container and the root before the root gets this binding's
        // tag; invalidateAll then makes the first pass set the visibility.
        this.containerLayout.setTag(null);
        ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing them, leaving only the full-rebind bit,
                // which on its own still passes the 0x7 test in executeBindings.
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
        // Variable id 1 is the view model; any other id is left unset and reported as false, so
        // the caller can tell it was not accepted.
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
        // Notifies listeners of property 1 before queuing the rebind that reapplies the visibility
        // from the new model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one executeBindings registers for detectingLiveData; unknown slots
                // report no change.
                return onChangeViewModelDetectingLiveData((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDetectingLiveData(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelDetectingLiveData, int fieldId) {
        // Field id 0 means the whole observed object changed; returning true lets the base class
        // request a rebind, while other ids are ignored.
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
            // Copies and zeroes the flags in one locked step, so a change arriving during the pass
            // sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelDetectingLiveData = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDetectingLiveData1 = null;
        int viewModelDetectingLiveDataVisibility = 0;
        OtpViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null view model the LiveData stays null; registering null at slot 0 drops
                // any earlier observer, and the value stays null.
                if (viewModel != null) {
                    // read viewModel.detectingLiveData
                    viewModelDetectingLiveData1 = viewModel.detectingLiveData;
                }
                updateLiveDataRegistration(0, viewModelDetectingLiveData1);


                if (viewModelDetectingLiveData1 != null) {
                    // read viewModel.detectingLiveData.getValue()
                    viewModelDetectingLiveData = viewModelDetectingLiveData1.getValue();
                }


                // read ViewModel.detectingLiveData.getValue()
                boolean androidxDatabindingViewDataBindingSafeUnboxViewModelDetectingLiveData = androidx.databinding.ViewDataBinding.safeUnbox(viewModelDetectingLiveData);
            // A null value unboxes to false. For example, true gives VISIBLE, while false or null
            // gives GONE, so the layout then takes no space.
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelDetectingLiveData) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read (ViewModel.detectingLiveData.getValue()) ? (View.VISIBLE) : (View.GONE)
                viewModelDetectingLiveDataVisibility = (androidxDatabindingViewDataBindingSafeUnboxViewModelDetectingLiveData) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs whenever bit 0x1, 0x2 or 0x4 was set, so the visibility is written again even
            // when it has not changed.
            this.containerLayout.setVisibility(viewModelDetectingLiveDataVisibility);
        }
    }
    // dirty flags: 0x1 viewModel.detectingLiveData, 0x2 viewModel, 0x4 full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
