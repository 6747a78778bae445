package torvirix

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.config.SdkConfigSync
import app.payment.EventSyncTask
import model.IntentSDKConfig
import sdk.core.ObjectFactory

/**
 * Syncs the SDK config, then, when event batching is enabled, starts [EventSyncTask] on the main
 * looper with the stored timeout, batch size and delay.
 */
suspend fun syncConfigAndStartEventBatching(objectFactory: ObjectFactory) {
    // The sync finishes before the flag is read, so the fresh answer decides batching.
    SdkConfigSync.syncSdkConfig(objectFactory)
    val preferences = objectFactory.get(IntentSDKConfig::class.java).store.getPreferences()
    if (preferences.getBoolean("event_batching_enabled", false)) {
        val handler = Handler(Looper.getMainLooper())
        // Runs on the main looper even when called off it; missing values reach the task as 0.
        handler.post(
            EventSyncTask(
                SystemClock.elapsedRealtime(),
                preferences.getLong("event_batching_timeout_ms", 0L),
                preferences.getLong("event_batching_batch_size", 0L),
                handler,
                preferences.getLong("event_batching_delay_ms", 0L)
            )
        )
    }
}
