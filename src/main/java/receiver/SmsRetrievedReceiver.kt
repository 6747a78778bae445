package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

/**
 * Receives the SMS user-consent broadcast: on success hands on the consent intent, on timeout
 * reports that no SMS came.
 */
class SmsRetrievedReceiver : BroadcastReceiver() {
    /**
     * Must be set before the broadcast arrives; with none, results are dropped.
     */
    var callback: Listener? = null

    override fun onReceive(context: Context, intent: Intent) {
        // Other actions are ignored without calling the listener.
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val status = intent.getParcelableExtra<Status>(SmsRetriever.EXTRA_STATUS)
            // A missing status, or any code other than SUCCESS and TIMEOUT, reaches no callback.
            when (status?.statusCode) {
                // A success without a consent intent reaches no callback either.
                CommonStatusCodes.SUCCESS -> intent.getParcelableExtra<Intent>(SmsRetriever.EXTRA_CONSENT_INTENT)
                    ?.let { callback?.onConsentIntent(it) }
                CommonStatusCodes.TIMEOUT -> callback?.onTimeout()
            }
        }
    }

    interface Listener {
        /** The consent screen to show the user for the received SMS. */
        fun onConsentIntent(intent: Intent)

        /** No SMS arrived within the retriever's wait. */
        fun onTimeout()
    }
}
