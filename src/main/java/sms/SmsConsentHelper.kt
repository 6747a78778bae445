package sms

import android.content.Intent
import android.content.IntentFilter
import app.json.JsonStringList
import receiver.SmsRetrievedReceiver

/**
 * Holds one bank's SMS consent session: its config, the receiver and the OTP read so far, and
 * passes the receiver's results on to [callback].
 */
class SmsConsentHelper(val config: JsonStringList, val callback: Callback) : SmsRetrievedReceiver.Listener {
    /**
     * Null until an OTP has been read.
     */
    var otp: String? = null
    /**
     * Callers keep this flag; this class never changes it.
     */
    var registered: Boolean = false
    /**
     * Its callback must be set to this helper, or onConsentIntent and onTimeout never run.
     */
    val receiver: SmsRetrievedReceiver = SmsRetrievedReceiver()

    override fun onConsentIntent(intent: Intent) {
        callback.launchConsent(intent)
    }

    override fun onTimeout() {
        // A timeout counts as a failed detection; no OTP is delivered.
        callback.onOtpDetectFailed()
    }

    /**
     * Implemented by the activity that registers the receiver and shows the consent screen.
     */
    interface Callback {
        fun registerSmsReceiver(receiver: SmsRetrievedReceiver, filter: IntentFilter)

        fun unregisterSmsReceiver(receiver: SmsRetrievedReceiver)

        fun onOtpReceived(otp: String)

        fun onOtpDetectFailed()

        fun launchConsent(consentIntent: Intent)
    }

    companion object {
        const val TAG = "SmsConsentHelper"
    }
}
