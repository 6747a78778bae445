package app.otp.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.json.JsonStringList
import app.lornevo.payment.PageScriptRunner
import app.lornevo.payment.OtpStatus
import callback.OtpCallback
import sdk.core.ObjectFactory
import sheet.OtpViewState
import vallatix.EventTracker
import vallatix.OtpScriptBuilder

/**
 * State of OTP auto-read, shared by the payment activity, its fragments and the OTP sheet
 * bindings (which read the LiveData as fields).
 */
class OtpViewModel : ViewModel() {
    /** True while the OTP is being (re)requested; shows the loaders. */
    @JvmField
    val detectingLiveData = MutableLiveData<Boolean>()

    /**
     * Stays null until the first setState or dismiss; read it through state, which maps null to
     * IDLE.
     */
    @JvmField
    val stateLiveData = MutableLiveData<OtpStatus>()

    /** True while the sheet shows its details and actions; the init icon toggles it. */
    @JvmField
    val stateChangedLiveData = MutableLiveData(false)

    /** Detection progress, 0 to 100. */
    @JvmField
    val otpProgressLiveData = MutableLiveData<Int>()

    /**
     * Set to STATE_HIDDEN by dismiss and by OtpResendFailedTimer when it finishes.
     */
    @JvmField
    val sheetStateLiveData = MutableLiveData<OtpViewState>()

    /** Time left for detection, shown in the sheet's actions. */
    @JvmField
    val timerTextLiveData = MutableLiveData<String>()

    /** True once detection has run out, which allows a resend. */
    @JvmField
    val detectFailedLiveData = MutableLiveData<Boolean>()

    /** The detected OTP as shown, digits separated by spaces. */
    @JvmField
    val displayedOtpLiveData = MutableLiveData<String>()

    val actionLiveData = MutableLiveData<JsonStringList>()
    val webUrl = MutableLiveData<String>()

    /** The bank page: runs the `javascript:` strings it is given. */
    var pageScriptRunner: PageScriptRunner? = null
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var objectFactory: ObjectFactory
    lateinit var factoryInitParams: ObjectFactory.InitParams
    lateinit var lorneVoCallback: OtpCallback
    val eventLogger = EventTracker()

    /** Builds the page scripts for the current bank. */
    var otpScriptBuilder: OtpScriptBuilder? = null
    /**
     * Passed as it stands to the submit script when OtpAutoSubmitTimer finishes.
     */
    var detectedOtp: String? = null

    /** The auto-submit countdown ([OtpAutoSubmitTimer]). */
    var progressTimer: CountDownTimer? = null

    /** The detection countdown ([OtpDetectionTimer]). */
    var detectionTimer: CountDownTimer? = null

    /** The page elements chosen by the page-load check: OTP input, submit and resend. */
    var selectedInputJs: String? = null
    var selectedSubmitJs: String? = null
    var selectedResendJs: String? = null

    /**
     * Never null: IDLE is returned until a state has been set.
     */
    val state: OtpStatus
        get() = stateLiveData.value ?: OtpStatus.IDLE

    /**
     * Moves to [state]; [shouldLaunchSubmit] opens the sheet's details (its actions) for the new state or,
     * when false, closes them.
     */
    fun setState(state: OtpStatus, shouldLaunchSubmit: Boolean) {
        // Both values go through setValue, so call this on the main thread.
        stateLiveData.value = state
        stateChangedLiveData.value = shouldLaunchSubmit
    }

    /** Hides the sheet, ends OTP auto-read and stops both countdowns. */
    fun dismiss() {
        // The sheet is hidden and the state set before the timers stop; a timer that already
        // finished has nulled its own field.
        sheetStateLiveData.value = OtpViewState.STATE_HIDDEN
        stateLiveData.value = OtpStatus.DISMISSED
        progressTimer?.cancel()
        progressTimer = null
        // Cancelling stops a pending onFinish from setting detectFailedLiveData after the sheet is
        // gone.
        detectionTimer?.cancel()
        detectionTimer = null
    }

    /**
     * AUTO_SUBMIT_DURATION is 5000 ms, five one-second ticks.
     */
    companion object {
        /** Time between showing a detected OTP and submitting it, in ms. */
        const val AUTO_SUBMIT_DURATION: Long = 5000L
    }
}
