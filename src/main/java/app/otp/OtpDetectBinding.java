/*
 * Binds an OTP detect layout to an OtpViewModel, showing OTP progress in a progress bar and
 * switching the title, message and icon between two forms driven by a Boolean state. Setters and
 * LiveData callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those flags under the lock and updates only the view groups whose inputs
 * changed. Icon clicks return through onClick and flip the same state LiveData, which re-enters
 * the rebind path.
 */
package app.otp;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.valdano.intent.sdk.R;

import app.otp.viewmodel.OtpViewModel;
import listener.OnClickListener;

/// Binding for the OTP detect layout.
public final class OtpDetectBinding extends BaseDetectBinding implements OnClickListener.Listener {
    public final ProgressBar progressBar;
    public final OnClickListener clickListener;
    /**
     * Bit 1 means the progress LiveData changed, bit 2 the state LiveData changed, bit 4 the view
     * model was replaced, and bit 8 a full invalidation; every access is under synchronized(this).
     */
    public long mDirtyFlags;

    public OtpDetectBinding(View root) {
        // mapBindings collects five views at indexes 0 to 4, which the other constructor casts by
        // position.
        this(root, mapBindings(null, root, 5, null, null));
    }

    public OtpDetectBinding(View root, Object[] bindings) {
        super(null, root,
                (TextView) bindings[3],
                (TextView) bindings[1],
                (ImageView) bindings[2]);
        this.mDirtyFlags = -1L;
        this.title.setTag(null);
        this.message.setTag(null);
        this.icon.setTag(null);
        ((ConstraintLayout)bindings[0]).setTag(null);
        this.progressBar = (ProgressBar)bindings[4];
        this.progressBar.setTag(null);
        this.setRootTag(root);
        // The click id 1 is handed to onClick, which does not read it.
        this.clickListener = new OnClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            // Setting only bit 8 still selects every view group, because the masks 13, 14 and 15
            // all contain 8.
            this.mDirtyFlags = 8L;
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
        if (1 == variableId) {
            this.setViewModel((OtpViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void setViewModel(OtpViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 4 makes the next executeBindings re-read both LiveData fields from the new model
            // and re-register their observers.
            this.mDirtyFlags |= 4L;
        }

        super.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the progress LiveData and 1 the state LiveData, matching the slots
        // passed to updateLiveDataRegistration; only field id 0 counts as a change.
        switch(localFieldId) {
            case 0:
                if (fieldId == 0) {
                    synchronized(this) {
                        this.mDirtyFlags |= 1L;
                    }

                    return true;
                } else {
                    return false;
                }
            case 1:
                return this.onChangeViewModelStateChangedLiveData(fieldId);
            default:
                return false;
        }
    }

    public final boolean onChangeViewModelStateChangedLiveData(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void executeBindings() {
        MutableLiveData viewModelStateChangedLiveData = null;
        int progressBarProgress = 0;
        Boolean viewModelStateChangedLiveDataGetValue = null;
        long dirtyFlags = 0L;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are copied and zeroed inside the lock, so changes that arrive during the
            // update set fresh bits for the next pass.
            this.mDirtyFlags = 0L;
        }

        float messageTextSize = 0.0F;
        int titleViewVisibility = 0;
        int iconRotation = 0;
        if ((dirtyFlags & 15L) != 0L) {
            MutableLiveData viewModelOtpProgressLiveData = null;
            // Mask 13 is bits 1, 4 and 8: the progress changed, the model changed, or everything
            // was invalidated.
            if ((dirtyFlags & 13L) != 0L) {
                if (this.viewModel != null) {
                    viewModelOtpProgressLiveData = this.viewModel.otpProgressLiveData;
                }

                // Slot 0 now observes the current model's LiveData; a null model passes null, so
                // nothing is observed there.
                super.updateLiveDataRegistration(0, viewModelOtpProgressLiveData);
                Integer viewModelOtpProgressLiveDataGetValue = null;
                if (viewModelOtpProgressLiveData != null) {
                    viewModelOtpProgressLiveDataGetValue = (Integer)viewModelOtpProgressLiveData.getValue();
                }

                // safeUnbox turns a missing value into 0, so a null model or empty LiveData resets
                // the bar to zero.
                progressBarProgress = ViewDataBinding.safeUnbox(viewModelOtpProgressLiveDataGetValue);
            }

            boolean stateChanged;
            // Mask 14 is bits 2, 4 and 8, the triggers for the title, message and icon.
            if ((dirtyFlags & 14L) != 0L) {
                if (this.viewModel != null) {
                    viewModelStateChangedLiveData = this.viewModel.stateChangedLiveData;
                }

                super.updateLiveDataRegistration(1, viewModelStateChangedLiveData);
                if (viewModelStateChangedLiveData != null) {
                    viewModelStateChangedLiveDataGetValue = (Boolean)viewModelStateChangedLiveData.getValue();
                }

                // A null model or unset value unboxes to false, which gives title GONE (8),
                // message sized from dimen_text_title_16 and icon turned 180 degrees; true gives
                // VISIBLE (0), dimen_text_title and rotation 0.
                stateChanged = ViewDataBinding.safeUnbox(viewModelStateChangedLiveDataGetValue);
                if ((dirtyFlags & 14L) != 0L) {
                    if (stateChanged) {
                        dirtyFlags |= 32L;
                        dirtyFlags |= 128L;
                        dirtyFlags |= 512L;
                    } else {
                        dirtyFlags |= 16L;
                        dirtyFlags |= 64L;
                        dirtyFlags |= 256L;
                    }
                }

                if (stateChanged) {
                    messageTextSize = this.message.getResources().getDimension(R.dimen.dimen_text_title);
                } else {
                    messageTextSize = this.message.getResources().getDimension(R.dimen.dimen_text_title_16);
                }

                if (stateChanged) {
                    titleViewVisibility = 0;
                } else {
                    titleViewVisibility = 8;
                }

                if (stateChanged) {
                    iconRotation = 0;
                } else {
                    iconRotation = 180;
                }
            }
        }

        if ((dirtyFlags & 14L) != 0L) {
            this.title.setVisibility(titleViewVisibility);
            TextViewBindingAdapter.setTextSize(this.message, messageTextSize);
            // View.setRotation exists from API level 11, so older builds skip only the rotation.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.icon.setRotation((float)iconRotation);
            }
        }

        if ((dirtyFlags & 8L) != 0L) {
            this.icon.setOnClickListener(this.clickListener);
        }

        // Uses the same mask 13 as the read above, so the bar is written only with a freshly read
        // value.
        if ((dirtyFlags & 13L) != 0L) {
            this.progressBar.setProgress(progressBarProgress);
        }

    }

    /// Toggles the state-changed value when the icon is clicked.
    @Override
    public final void onClick(int id) {
        Boolean viewModelStateChangedLiveDataGetValue = null;
        OtpViewModel viewModel = this.viewModel;
        boolean viewModelNotNull = viewModel != null;
        if (viewModelNotNull) {
            viewModelStateChangedLiveDataGetValue = (Boolean)viewModel.stateChangedLiveData.getValue();
            // A null state is left as it is; otherwise the new value reaches onFieldChange slot 1
            // and schedules a rebind.
            if (viewModelStateChangedLiveDataGetValue != null) {
                viewModel.stateChangedLiveData.setValue(!viewModelStateChangedLiveDataGetValue);
            }
        }

    }
}
