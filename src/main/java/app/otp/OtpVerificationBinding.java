/*
 * Binds an OTP sheet's views to an OtpViewModel through three LiveData values: the OTP status, a
 * state-changed flag and the sheet state. Setting the view model, or a change in one of those
 * values, sets bits in mDirtyFlags and requests a rebind. executeBindings then snapshots and
 * clears the bits and reads the current values. It shows at most one of five status layouts and
 * shows the header only when the flag is true and the status fits. It shows the root and divider
 * only while the sheet is expanded. Each included binding is invalidated with the parent, gets the
 * same lifecycle owner and runs its own bindings after the parent.
 */
package app.otp;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.valdano.intent.sdk.R;

import app.lornevo.payment.OtpStatus;
import sheet.OtpViewState;
import app.otp.viewmodel.OtpViewModel;

/**
 * Data binding for the OTP sheet that shows one included layout per OTP state and hides
 * the whole sheet unless it is expanded.
 */
public final class OtpVerificationBinding extends OtpVerificationBindingBase {

    /**
     * Nine binding slots in all: slot 0 holds the root layout and slot 1 the divider, as the
     * constructor casts them.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Root of the sheet; executeBindings hides it whenever the sheet state is not STATE_EXPANDED,
     * including when the view model or its value is null.
     */
    public final ConstraintLayout constraintLayout;
    /**
     * Pending-change bits guarded by synchronized(this): 2, 32 and 256 mark the status,
     * state-changed and sheet-state LiveData, 512 a new view model and 1024 a full invalidation;
     * higher bits are only ever set on the local copy inside executeBindings.
     */
    public long mDirtyFlags;

    static {
        // The six state layouts are included into the container at index 2, bound to slots 3..8.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(2,
                new String[]{"init", "timeout", "detected", "otp_read_fail", "resend_fail", "base"},
                new int[]{3, 4, 5, 6, 7, 8},
                new int[]{R.layout.init, R.layout.timeout, R.layout.detected, R.layout.otp_read_fail,
                        R.layout.resend_fail, R.layout.base});
    }

    public OtpVerificationBinding(View view) {
        // mapBindings walks the inflated view tree and fills a nine-element array using the slot
        // layout in sIncludes.
        this(view, ViewDataBinding.mapBindings(null, view, 9, sIncludes, null));
    }

    public OtpVerificationBinding(View view, Object[] bindings) {
        // The included bindings come from slots 3 to 8 and slot 1 is passed as a plain View; the
        // casts throw ClassCastException if the inflated layout does not match.
        super(null, view, (OtpLayoutBinding) bindings[8], (BaseTitleBinding) bindings[5], (BaseDetectBinding) bindings[3], (BaseOtpReadFailBinding) bindings[6], (View) bindings[1], (BaseOtpFailBinding) bindings[7], (ResendOtpInfoBindingBase) bindings[4]);
        // Marks everything dirty before invalidateAll narrows it to the 1024 bit.
        this.mDirtyFlags = -1L;
        // Registering each included binding makes it a child of this one, so its bindings are
        // driven from here.
        setContainedBinding(this.header);
        setContainedBinding(this.submittingStatus);
        setContainedBinding(this.detect);
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        this.constraintLayout = constraintLayout;
        // Clearing the tags removes the binding markers that mapBindings read, now that the views
        // are captured.
        constraintLayout.setTag(null);
        ((ConstraintLayout) bindings[2]).setTag(null);
        setContainedBinding(this.readFail);
        this.divider.setTag(null);
        setContainedBinding(this.resendFail);
        setContainedBinding(this.resendOtpInfo);
        // Tags the root view with this binding so it can be looked up from the view later.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing is enough, because 1024 is in every mask that
            // executeBindings tests before it touches views, so a full pass follows.
            this.mDirtyFlags = 1024L;
        }
        // Included bindings are invalidated as well, since this binding's flags do not cover their
        // views.
        this.detect.invalidateAll();
        this.resendOtpInfo.invalidateAll();
        this.submittingStatus.invalidateAll();
        this.readFail.invalidateAll();
        this.resendFail.invalidateAll();
        this.header.invalidateAll();
        // Only schedules executeBindings; no view changes until it runs.
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Own flags are checked under the lock; the included bindings are then asked in turn,
            // and the first pending one decides the result.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.detect.hasPendingBindings()) {
            return true;
        }
        if (this.resendOtpInfo.hasPendingBindings()) {
            return true;
        }
        if (this.submittingStatus.hasPendingBindings()) {
            return true;
        }
        if (this.readFail.hasPendingBindings()) {
            return true;
        }
        if (this.resendFail.hasPendingBindings()) {
            return true;
        }
        return this.header.hasPendingBindings();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is accepted and cast to OtpViewModel, so a value of another type
        // throws ClassCastException; other ids return false without change.
        if (1 != variableId) {
            return false;
        }
        setViewModel((OtpViewModel) variable);
        return true;
    }

    @Override
    public final void setViewModel(OtpViewModel otpViewModel) {
        // The field is written outside the lock; bit 512 then forces the LiveData registrations
        // and the view-model hand-off to included bindings on the next pass.
        this.viewModel = otpViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 512;
        }
        notifyPropertyChanged(1);
        requestRebind();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is passed to every included binding so that their LiveData observers follow
        // the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.detect.setLifecycleOwner(lifecycleOwner);
        this.resendOtpInfo.setLifecycleOwner(lifecycleOwner);
        this.submittingStatus.setLifecycleOwner(lifecycleOwner);
        this.readFail.setLifecycleOwner(lifecycleOwner);
        this.resendFail.setLifecycleOwner(lifecycleOwner);
        this.header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateLiveDataRegistration; ids 1, 5 and 8 are the
        // status, state-changed and sheet-state LiveData registered in executeBindings. Returning
        // true asks the framework for a rebind.
        switch (localFieldId) {
            case 0:
                // Only field id 0 counts as a change for slot 0; other ids are ignored.
                if (fieldId == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 1;
                    }
                    return true;
                }
                return false;
            case 1:
                return onOtpStateChanged(fieldId);
            case 2:
                return onDetectBindingChanged(fieldId);
            case 3:
                return onResendFailBindingChanged(fieldId);
            case 4:
                return onMessageBindingChanged(fieldId);
            case 5:
                return onStateChangedFlagChanged(fieldId);
            case 6:
                return onResendOtpInfoBindingChanged(fieldId);
            case 7:
                return onHeaderBindingChanged(fieldId);
            case 8:
                return onSheetStateChanged(fieldId);
            default:
                return false;
        }
    }

    @Override
    public final void executeBindings() {
        long initialFlags;
        long dirtyFlags;
        synchronized (this) {
            // Because the snapshot is taken and cleared under the lock, a change that arrives
            // while views update sets fresh bits and causes another pass instead of being lost.
            initialFlags = dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Each visibility is assigned 0 or 8 inside the block whose mask matches, and views are
        // only touched under those same masks.
        int timeout = 0;
        int sheetVisibility = 0;
        OtpStatus otpState = null;
        OtpViewState sheetState = null;
        int detectedVisibility = 0;
        int timeoutVisibility = 0;
        int failed = 0;
        int initVisibility = 0;
        MutableLiveData otpStateLiveData = null;
        Boolean stateChanged = null;
        int showBase = 0;
        int initOrFailed = 0;
        int failedVisibility = 0;
        int init = 0;
        int resendFailed = 0;
        int initFailedOrTimeout = 0;
        MutableLiveData stateChangedLiveData = null;
        int baseVisibility = 0;
        int changed = 0;
        int resendFailedVisibility = 0;
        OtpViewModel viewModel = this.viewModel;
        MutableLiveData sheetStateLiveData = null;
        // 0x722 covers the three LiveData bits, a new view model and a full invalidation.
        if ((initialFlags & 0x722L) != 0L) {
            long stateDirty;
            if ((stateDirty = dirtyFlags & 0x602L) != 0L) {
                if (viewModel != null) {
                    // A null view model leaves the LiveData and status null, so every status
                    // layout below becomes GONE.
                    otpStateLiveData = viewModel.stateLiveData;
                }
                // Re-registering on each pass moves the observer to the current view model's
                // LiveData, whose changes return through onFieldChange slot 1.
                updateLiveDataRegistration(1, otpStateLiveData);
                if (otpStateLiveData != null) {
                    otpState = (OtpStatus) otpStateLiveData.getValue();
                }
                // Each flag is 1 only for its own status, so at most one status layout is VISIBLE;
                // for example, OTP_DETECT_TIMEOUT gives timeout 1 and the other four 0.
                timeout = otpState == OtpStatus.OTP_DETECT_TIMEOUT ? 1 : 0;
                int detectFailed = otpState == OtpStatus.OTP_DETECT_FAILED ? 1 : 0;
                int initState = otpState == OtpStatus.INIT ? 1 : 0;
                int resendFailedState = otpState == OtpStatus.OTP_RESEND_FAILED ? 1 : 0;
                int detected = otpState == OtpStatus.OTP_DETECTED ? 1 : 0;
                // The high bits set below record which branch each derived value took and live
                // only in this local copy.
                if (stateDirty != 0L) {
                    if (timeout != 0) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x602L) != 0L) {
                    if (detectFailed != 0) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x602L) != 0L) {
                    if (initState != 0) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x10000000L) != 0L) {
                    if (initState != 0) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x602L) != 0L) {
                    if (resendFailedState != 0) {
                        dirtyFlags |= 0x100000000L;
                    } else {
                        dirtyFlags |= 0x80000000L;
                    }
                }
                if ((dirtyFlags & 0x602L) != 0L) {
                    if (detected != 0) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so the matching layout shows and the rest
                // drop out of the layout.
                int timeoutVis = timeout != 0 ? 0 : 8;
                int failedVis = detectFailed != 0 ? 0 : 8;
                int initVis = initState != 0 ? 0 : 8;
                resendFailedVisibility = resendFailedState != 0 ? 0 : 8;
                int detectedVis = detected != 0 ? 0 : 8;
                initVisibility = initVis;
                timeoutVisibility = timeoutVis;
                detectedVisibility = detectedVis;
                failedVisibility = failedVis;
                resendFailed = resendFailedState;
                init = initState;
                failed = detectFailed;
            }
            long changedDirty;
            // Runs when the state-changed LiveData, the view model or everything has changed.
            if ((changedDirty = dirtyFlags & 0x622L) != 0L) {
                if (viewModel != null) {
                    stateChangedLiveData = viewModel.stateChangedLiveData;
                }
                updateLiveDataRegistration(5, stateChangedLiveData);
                if (stateChangedLiveData != null) {
                    stateChanged = (Boolean) stateChangedLiveData.getValue();
                }
                // safeUnbox turns a null Boolean into false, so a missing value keeps the header
                // hidden.
                int changedNow = ViewDataBinding.safeUnbox(stateChanged) ? 1 : 0;
                if (changedDirty != 0L) {
                    if (changedNow != 0) {
                        // Bit 0x10000000 marks a true flag; the chained blocks below run only then
                        // to decide whether the header shows.
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                changed = changedNow;
            }
            long sheetDirty;
            if ((sheetDirty = dirtyFlags & 0x700L) != 0L) {
                if (viewModel != null) {
                    sheetStateLiveData = viewModel.sheetStateLiveData;
                }
                updateLiveDataRegistration(8, sheetStateLiveData);
                if (sheetStateLiveData != null) {
                    sheetState = (OtpViewState) sheetStateLiveData.getValue();
                }
                // Any sheet state other than STATE_EXPANDED, null included, gives 8 and hides the
                // whole sheet.
                int expanded = sheetState == OtpViewState.STATE_EXPANDED ? 1 : 0;
                if (sheetDirty != 0L) {
                    if (expanded != 0) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                sheetVisibility = expanded != 0 ? 0 : 8;
            }
        }
        // With the flag true, the status is read again and the header test is built as INIT, then
        // detect-failed, then timeout, then resend-failed, each step only evaluated when all
        // earlier ones were false.
        if ((dirtyFlags & 0x10000000L) != 0L) {
            if (viewModel != null) {
                otpStateLiveData = viewModel.stateLiveData;
            }
            updateLiveDataRegistration(1, otpStateLiveData);
            if (otpStateLiveData != null) {
                otpState = (OtpStatus) otpStateLiveData.getValue();
            }
            init = otpState == OtpStatus.INIT ? 1 : 0;
            if ((dirtyFlags & 0x602L) != 0L) {
                if (init != 0) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            if ((dirtyFlags & 0x10000000L) != 0L) {
                if (init != 0) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
        }
        if ((dirtyFlags & 0x200000L) != 0L) {
            // Bit 0x200000 means the status was not INIT, so detect-failed is checked next.
            failed = otpState == OtpStatus.OTP_DETECT_FAILED ? 1 : 0;
            if ((dirtyFlags & 0x602L) != 0L) {
                if (failed != 0) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
        }
        long initOrFailedDirty;
        if ((initOrFailedDirty = dirtyFlags & 0x10000000L) != 0L) {
            // Example: INIT gives 1 without reading failed; OTP_DETECTED gives 0, which sets
            // 0x2000000 and leads to the timeout check.
            initOrFailed = init != 0 ? 1 : failed;
            if (initOrFailedDirty != 0L) {
                if (initOrFailed != 0) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }
        }
        if ((dirtyFlags & 0x2000000L) != 0L) {
            // Reached only when the status is neither INIT nor OTP_DETECT_FAILED.
            timeout = otpState == OtpStatus.OTP_DETECT_TIMEOUT ? 1 : 0;
            if ((dirtyFlags & 0x602L) != 0L) {
                if (timeout != 0) {
                    dirtyFlags |= 0x10000L;
                } else {
                    dirtyFlags |= 0x8000L;
                }
            }
        }
        long initFailedOrTimeoutDirty;
        if ((initFailedOrTimeoutDirty = dirtyFlags & 0x10000000L) != 0L) {
            initFailedOrTimeout = initOrFailed != 0 ? 1 : timeout;
            if (initFailedOrTimeoutDirty != 0L) {
                if (initFailedOrTimeout != 0) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }
        }
        if ((dirtyFlags & 0x80000L) != 0L) {
            // Reached only when none of the first three statuses matched.
            resendFailed = otpState == OtpStatus.OTP_RESEND_FAILED ? 1 : 0;
            if ((dirtyFlags & 0x602L) != 0L) {
                if (resendFailed != 0) {
                    dirtyFlags |= 0x100000000L;
                } else {
                    dirtyFlags |= 0x80000000L;
                }
            }
        }
        if ((dirtyFlags & 0x10000000L) != 0L) {
            // For OTP_DETECTED every earlier step is 0 and resendFailed is 0, so showBase ends at
            // 0.
            showBase = initFailedOrTimeout != 0 ? 1 : resendFailed;
        }
        long baseDirty;
        if ((baseDirty = dirtyFlags & 0x622L) != 0L) {
            // The base layout is only shown once the state has changed.
            if (changed == 0) {
                showBase = 0;
            }
            // Example: OTP_DETECT_TIMEOUT with the flag true gives showBase 1 and visibility 0;
            // the same status with the flag false or null gives 8.
            if (baseDirty != 0L) {
                if (showBase != 0) {
                    dirtyFlags |= 0x40000000L;
                } else {
                    dirtyFlags |= 0x20000000L;
                }
            }
            baseVisibility = showBase != 0 ? 0 : 8;
        }
        if ((dirtyFlags & 0x622L) != 0L) {
            // The header follows the state-changed flag as well as the status, so it is updated
            // under 0x622 and not 0x602.
            this.header.getRoot().setVisibility(baseVisibility);
        }
        if ((dirtyFlags & 0x600L) != 0L) {
            // The view model is handed down only when it is set or on a full invalidation, and
            // only these three included bindings receive it.
            this.header.setViewModel(viewModel);
            this.submittingStatus.setViewModel(viewModel);
            this.detect.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x602L) != 0L) {
            // OTP_DETECTED shows submittingStatus, INIT shows detect, OTP_DETECT_FAILED shows
            // readFail, OTP_RESEND_FAILED shows resendFail and OTP_DETECT_TIMEOUT shows
            // resendOtpInfo.
            this.submittingStatus.getRoot().setVisibility(detectedVisibility);
            this.detect.getRoot().setVisibility(initVisibility);
            this.readFail.getRoot().setVisibility(failedVisibility);
            this.resendFail.getRoot().setVisibility(resendFailedVisibility);
            this.resendOtpInfo.getRoot().setVisibility(timeoutVisibility);
        }
        if ((dirtyFlags & 0x700L) != 0L) {
            // Root and divider share one value, so both follow the expanded state together.
            this.constraintLayout.setVisibility(sheetVisibility);
            this.divider.setVisibility(sheetVisibility);
        }
        // Included bindings run their own pending bindings after the parent has set their
        // visibility and view model.
        ViewDataBinding.executeBindingsOn(this.detect);
        ViewDataBinding.executeBindingsOn(this.resendOtpInfo);
        ViewDataBinding.executeBindingsOn(this.submittingStatus);
        ViewDataBinding.executeBindingsOn(this.readFail);
        ViewDataBinding.executeBindingsOn(this.resendFail);
        ViewDataBinding.executeBindingsOn(this.header);
    }

    /**
     * Slot 1, the OTP status LiveData; bit 2 sends the next pass through the status block.
     */
    public final boolean onOtpStateChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    /**
     * Slot 2 sets bit 4; like every handler here, it accepts only field id 0 and returns false for
     * any other.
     */
    public final boolean onDetectBindingChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        return true;
    }

    /**
     * Slot 3 sets bit 8 when field id 0 changes.
     */
    public final boolean onResendFailBindingChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 8;
        }
        return true;
    }

    /**
     * Slot 4 sets bit 16 when field id 0 changes.
     */
    public final boolean onMessageBindingChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 16;
        }
        return true;
    }

    /**
     * Slot 5, the state-changed LiveData; bit 32 is in mask 0x622, which recomputes the header's
     * visibility.
     */
    public final boolean onStateChangedFlagChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 32;
        }
        return true;
    }

    /**
     * Slot 6 sets bit 64 when field id 0 changes.
     */
    public final boolean onResendOtpInfoBindingChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        return true;
    }

    /**
     * Slot 7 sets bit 128 when field id 0 changes.
     */
    public final boolean onHeaderBindingChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 128;
        }
        return true;
    }

    /**
     * Slot 8, the sheet-state LiveData; bit 256 is in mask 0x700, which updates the root and
     * divider visibility.
     */
    public final boolean onSheetStateChanged(int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 256;
        }
        return true;
    }
}
