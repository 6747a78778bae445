/*
 * Binds the OTP screen's views to an OtpViewModel. A single dirty bit mask is guarded by this
 * object: 0x1 marks state, 0x2 timer text, 0x4 detecting, 0x8 detect failed, 0x10 a new view model
 * and 0x20 everything. LiveData changes arrive through onFieldChange and set their bits, and
 * executeBindings later takes and clears the mask, reads the LiveData and sets view visibilities.
 * Clicks on the manual entry and resend views come back through onClick with source ids 1 and 2,
 * and they log an event and drive the view model.
 */
package app.otp

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.MutableLiveData
import app.lornevo.payment.OtpStatus as DetectionState
import app.otp.viewmodel.OtpDetectionTimer
import app.otp.viewmodel.OtpViewModel
import listener.OnClickListener as ClickHandler
import vallatix.OtpScriptBuilder

class OtpScreenBinding : OtpLayoutBinding, ClickHandler.Listener {
    val resendClickListener: ClickHandler
    val manualEntryClickListener: ClickHandler
    /**
     * Starts with every bit set, until the constructor's invalidateAll replaces it with 0x20.
     */
    var mDirtyFlags: Long = -1

    /**
     * Eight slots are mapped: slot 0 is the root ConstraintLayout and slots 1 to 7 are the child
     * views handed to the superclass.
     */
    constructor(root: View) : this(root, mapBindings(null, root, 8, null, null))

    constructor(root: View, bindings: Array<Any?>) : super(
        null,
        root,
        (bindings[1] as TextView),
        (bindings[2] as TextView),
        (bindings[3] as TextView),
        (bindings[4] as LinearLayout),
        (bindings[5] as TextView),
        (bindings[6] as ProgressBar),
        (bindings[7] as TextView)
    ) {
        timerTextView.tag = null
        subtitleView.tag = null
        manualEntryView.tag = null
        (bindings[0] as ConstraintLayout).tag = null
        containerLayout.tag = null
        resendView.tag = null
        progressBar.tag = null
        messageView.tag = null
        setRootTag(root)
        // These ids are the source ids that onClick switches on: 1 is manual entry, 2 is
        // resend.
        resendClickListener = ClickHandler(this, 2)
        manualEntryClickListener = ClickHandler(this, 1)
        // Sets 0x20 before the first pass, which is the only flag that attaches the click
        // listeners.
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x20 is part of every group mask (0x31, 0x32, 0x34, 0x39), so it forces a full
            // refresh, and assigning it instead of OR-ing loses nothing.
            mDirtyFlags = 32
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var retValue = true
        // Variable id 1 is the only one accepted, and any other id returns false so the caller
        // knows it was not handled.
        if (1 == variableId) {
            setViewModel(variable as OtpViewModel?)
        } else {
            retValue = false
        }
        return retValue
    }

    override fun setViewModel(viewModel: OtpViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            // 0x10 is in every group mask, so a new view model re-reads and re-registers all four
            // LiveData, but it does not reattach the click listeners.
            mDirtyFlags = mDirtyFlags or 0x10
        }
        notifyPropertyChanged(1)
        requestRebind()
    }

    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for state, 1 for timer
        // text, 2 for detecting and 3 for detect failed. Only fieldId 0 counts as a change.
        when (localFieldId) {
            0 -> {
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x1
                    }
                    return true
                }
                return false
            }
            1 -> return onChangeTimerText(fieldId)
            2 -> return onChangeDetecting(fieldId)
            3 -> return onChangeDetectFailed(fieldId)
        }
        return false
    }

    /**
     * Each of these three handlers sets only its own bit and returns true so that a rebind
     * follows.
     */
    fun onChangeTimerText(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x2
            }
            return true
        }
        return false
    }

    fun onChangeDetecting(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x4
            }
            return true
        }
        return false
    }

    fun onChangeDetectFailed(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x8
            }
            return true
        }
        return false
    }

    public override fun executeBindings() {
        // The mask is copied and cleared under the lock, so changes that arrive during this pass
        // set fresh bits for the next pass.
        var dirtyFlags = 0L
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        var resendEnabled = false
        var timeoutState = false
        var resendViewVisibility = 0
        var viewModelStateLiveData: MutableLiveData<*>? = null
        var detectFailedState = false
        var resendVisibility = false
        var viewModelStateLiveDataGetValue: DetectionState? = null
        var initVisibility = 0
        val viewModel = this.viewModel
        var containerVisibility = 0
        var loaderVisibility = 0
        var viewModelTimerText: String? = null
        // Each group mask combines 0x10 and 0x20 with its field's bit. The detect-failed group
        // also includes 0x1, because the container's visibility depends on the state too.
        if ((dirtyFlags and 0x3f) != 0L) {
            if ((dirtyFlags and 0x31) != 0L) {
                viewModelStateLiveData = viewModel?.stateLiveData
                updateLiveDataRegistration(0, viewModelStateLiveData)
                viewModelStateLiveDataGetValue =
                    if (viewModelStateLiveData != null) viewModelStateLiveData.getValue() as DetectionState? else null
                // The timer text and subtitle show only while the state is INIT.
                val titleVisibleLocal = viewModelStateLiveDataGetValue === DetectionState.INIT
                if ((dirtyFlags and 0x31) != 0L) {
                    // Bits from 0x40 upward record which branch was taken in this pass. Only 0x200
                    // and 0x10000 are read again below.
                    dirtyFlags = if (titleVisibleLocal) {
                        dirtyFlags or 0x80
                    } else {
                        dirtyFlags or 0x40
                    }
                }
                initVisibility = if (titleVisibleLocal) View.VISIBLE else View.GONE
            }
            if ((dirtyFlags and 0x32) != 0L) {
                val viewModelTimerTextLiveData = viewModel?.timerTextLiveData
                updateLiveDataRegistration(1, viewModelTimerTextLiveData)
                viewModelTimerText =
                    if (viewModelTimerTextLiveData != null) viewModelTimerTextLiveData.getValue() as String? else null
            }
            if ((dirtyFlags and 0x34) != 0L) {
                val viewModelDetectingLiveData = viewModel?.detectingLiveData
                updateLiveDataRegistration(2, viewModelDetectingLiveData)
                val detecting =
                    safeUnbox(if (viewModelDetectingLiveData != null) viewModelDetectingLiveData.getValue() as Boolean? else null)
                if ((dirtyFlags and 0x34) != 0L) {
                    dirtyFlags = if (detecting) {
                        dirtyFlags or 0x800 or 0x8000
                    } else {
                        dirtyFlags or 0x400 or 0x4000
                    }
                }
                loaderVisibility = if (detecting) View.VISIBLE else View.GONE
                // The resend view and the loader swap: detecting shows the progress bar and message
                // and hides the resend view.
                resendViewVisibility = if (detecting) View.GONE else View.VISIBLE
            }
            if ((dirtyFlags and 0x39) != 0L) {
                val viewModelDetectFailedLiveData = viewModel?.detectFailedLiveData
                updateLiveDataRegistration(3, viewModelDetectFailedLiveData)
                // A true value here sets 0x200, which makes the state be read below even when the
                // state group did not run.
                resendEnabled = safeUnbox(if (viewModelDetectFailedLiveData != null) viewModelDetectFailedLiveData.getValue() as Boolean? else null)
                if ((dirtyFlags and 0x39) != 0L) {
                    dirtyFlags = if (resendEnabled) {
                        dirtyFlags or 0x200
                    } else {
                        dirtyFlags or 0x100
                    }
                }
            }
        }
        if ((dirtyFlags and 0x200) != 0L) {
            viewModelStateLiveData = viewModel?.stateLiveData
            updateLiveDataRegistration(0, viewModelStateLiveData)
            viewModelStateLiveDataGetValue =
                if (viewModelStateLiveData != null) viewModelStateLiveData.getValue() as DetectionState? else null
            // The state is checked for OTP_DETECT_FAILED first, and 0x10000 is set only when it is
            // not that.
            detectFailedState = viewModelStateLiveDataGetValue === DetectionState.OTP_DETECT_FAILED
            if ((dirtyFlags and 0x200) != 0L) {
                dirtyFlags = if (detectFailedState) {
                    dirtyFlags or 0x20000
                } else {
                    dirtyFlags or 0x10000
                }
            }
        }
        if ((dirtyFlags and 0x10000) != 0L) {
            // Timeout is tested only when the state is not OTP_DETECT_FAILED, which 0x10000
            // signals.
            timeoutState = viewModelStateLiveDataGetValue === DetectionState.OTP_DETECT_TIMEOUT
        }
        if ((dirtyFlags and 0x200) != 0L) {
            // The resend container should show when the state is FAILED or TIMEOUT, but only if
            // detect failed is true.
            resendVisibility = if (detectFailedState) true else timeoutState
        }
        if ((dirtyFlags and 0x39) != 0L) {
            // For example, detect failed true with state TIMEOUT shows the container, while detect
            // failed false hides it whatever the state is.
            if (!resendEnabled) {
                resendVisibility = false
            }
            if ((dirtyFlags and 0x39) != 0L) {
                dirtyFlags = if (resendVisibility) {
                    dirtyFlags or 0x2000
                } else {
                    dirtyFlags or 0x1000
                }
            }
            containerVisibility = if (resendVisibility) View.VISIBLE else View.GONE
        }
        if ((dirtyFlags and 0x32) != 0L) {
            TextViewBindingAdapter.setText(this.timerTextView, viewModelTimerText)
        }
        if ((dirtyFlags and 0x31) != 0L) {
            this.timerTextView.visibility = initVisibility
            this.subtitleView.visibility = initVisibility
        }
        // The listeners are attached only in a full-refresh pass, because they do not depend on
        // any LiveData.
        if ((dirtyFlags and 0x20) != 0L) {
            this.manualEntryView.setOnClickListener(this.manualEntryClickListener)
            this.resendView.setOnClickListener(this.resendClickListener)
        }
        if ((dirtyFlags and 0x39) != 0L) {
            this.containerLayout.visibility = containerVisibility
        }
        // The detecting group drives the resend view, the progress bar and the message together.
        if ((dirtyFlags and 0x34) != 0L) {
            this.resendView.visibility = resendViewVisibility
            this.progressBar.visibility = loaderVisibility
            this.messageView.visibility = loaderVisibility
        }
    }

    // Source 1 is the manual OTP entry view, source 2 the resend view.
    override fun onClick(sourceId: Int) {
        // Source ids other than 1 and 2 do nothing, and so does any click when the view model is
        // null.
        if (sourceId != 1) {
            val viewModel = this.viewModel
            if (sourceId == 2 && viewModel != null) {
                hashMapOf<String, Any?>().apply {
                    // The event is logged with an empty property map.
                    viewModel.eventLogger.track("OTP_RESEND_CLICKED", this)
                    // The page's resend element is clicked; its answer comes back through onOtpResend.
                    viewModel.pageScriptRunner?.runScript(OtpScriptBuilder.buildResendOtpScript(viewModel.selectedResendJs))
                    // Setting detecting to true swaps the resend view for the loader on the next
                    // bind, and a new OtpDetectionTimer is stored on the view model and started.
                    viewModel.detectingLiveData.value = true
                    OtpDetectionTimer(viewModel).also { viewModel.detectionTimer = it }.start()
                }
            }
        } else {
            val viewModel = this.viewModel
            if (viewModel != null) {
                // Manual entry tells the callback true, logs the click and then dismisses through
                // the view model.
                viewModel.lorneVoCallback.onManualEntryRequested(true)
                hashMapOf<String, Any?>().apply {
                    viewModel.eventLogger.track("ENTER_OTP_MANUALLY_CLICKED", this)
                    viewModel.dismiss()
                }
            }
        }
    }
}
