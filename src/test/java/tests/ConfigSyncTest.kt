package tests

import android.content.Context
import android.provider.Settings
import app.configsync.SdkConfigSync
import com.valdano.intent.sdk.api.PhonePeKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import testutil.StandIn

/** A first init with an app id syncs the config: checksum auth, stored values and window, failure, skip. */
@RunWith(RobolectricTestRunner::class)
class ConfigSyncTest {
    private val server = StandIn.server
    private val app get() = RuntimeEnvironment.getApplication()
    private val config get() = app.getSharedPreferences("sdk_intent_config", Context.MODE_PRIVATE)

    @Before
    fun freshProcess() {
        // Clears what earlier tests left behind, so each init runs as a first init.
        ObjectFactory.flushMapStore()
        SdkHelper.objectFactory = null
        // Fixed device id, checked later against the device headers.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, DEVICE_ID)
    }

    @After
    fun restoreServer() {
        // Restores the server defaults a test changed, so later tests start from them.
        server.validForMs = 3_600_000L
        server.availabilityCheckEnabled = true
        server.availabilityCheckTimeoutMs = 5_000L
        server.eventBatchSize = 10L
        server.localEventSizeLimit = 100L
        server.shouldShowEnabled = null
        server.configFailureStatus = 0
    }

    @Test
    fun initStoresTheServedConfigAndSkipsWhileValid() {
        // Values unlike the defaults, so each stored value shows it came from this answer.
        server.validForMs = 120_000L
        server.availabilityCheckEnabled = false
        server.availabilityCheckTimeoutMs = 2_500L
        server.eventBatchSize = 7L
        server.localEventSizeLimit = 55L
        server.shouldShowEnabled = true
        // Bounds on the sync time, used for the window end below.
        val before = System.currentTimeMillis()
        assertTrue(PhonePeKt.init(app, "MID_CS", "APP_CS"))
        // sdk_config_is_should_show_enabled is the last value stored
        StandIn.idleUntil { config.contains("sdk_config_is_should_show_enabled") }
        val after = System.currentTimeMillis()
        assertEquals(false, config.getBoolean("availability_check_enabled", true))
        assertEquals(2_500L, config.getLong("availability_check_timeout_ms", 0))
        assertEquals(true, config.getBoolean("event_batching_enabled", false))
        assertEquals(true, config.getBoolean("event_batching_event_ingestion_enabled", false))
        assertEquals(10_000L, config.getLong("event_batching_timeout_ms", 0))
        assertEquals(1_000L, config.getLong("event_batching_delay_ms", 0))
        assertEquals(7L, config.getLong("event_batching_batch_size", 0))
        assertEquals(55L, config.getLong("event_local_event_size_limit", 0))
        assertEquals(120_000L, config.getLong("sdk_config_valid_for_ms", 0))
        assertEquals(true, config.getBoolean("sdk_config_is_should_show_enabled", false))
        val till = config.getLong("sdk_config_valid_till_ms", 0)
        // The window ends valid_for after the sync, e.g. a sync at 1_000 gives 121_000.
        assertTrue(till in before + 120_000..after + 120_000)

        val path = "/apis/sdk/v3/merchants/MID_CS/config"
        // Two calls to the config path: the first without a checksum, the second with one.
        val (checksumCall, configCall) = server.requests.filter { it.path == path }.also { assertEquals(2, it.size) }
        assertNull(checksumCall.headers["X-SDK-CHECKSUM"])
        assertEquals(server.checksumFor(path), configCall.headers["X-SDK-CHECKSUM"])
        assertEquals("APP_CS", configCall.headers["X-APP-ID"])
        assertEquals(ObjectFactory.sessionId, configCall.headers["X-SDK-SESSION-ID"])
        assertEquals(DEVICE_ID, configCall.headers["X-DEVICE-ID"])
        // The device id in upper case without dashes, e.g. 3F2A9C1E7B4D4E8A9C6F12AB34CD56EF.
        assertEquals(DEVICE_ID.replace("-", "").uppercase(), configCall.headers["X-DEVICE-UPI-ID"])
        assertNotNull(configCall.headers["X-APP-VERSION"])

        // The window is still valid: no config call, the window stays.
        runBlocking(Dispatchers.IO) {
            // A second sync inside the window must send no request.
            SdkConfigSync.syncConfig(SdkHelper.getObjectFactory(), SdkConfigSync.AuthMode.SdkChecksumAuth("APP_CS", "x"))
        }
        // Still two, so the skipped sync made no call.
        assertEquals(2, server.requests.count { it.path == path })
        assertEquals(till, config.getLong("sdk_config_valid_till_ms", 0))
    }

    @Test
    fun failedAnswerKeepsTheLastWindowAndReportsIt() {
        // An earlier sync left a 10-minute window that has run out.
        config.edit().putLong("sdk_config_valid_for_ms", 600_000L).putLong("sdk_config_valid_till_ms", 1L).commit()
        // Config answers fail with HTTP 503 from here on.
        server.configFailureStatus = 503
        val before = System.currentTimeMillis()
        assertTrue(PhonePeKt.init(app, "MID_CF", "APP_CF"))
        // Picks this init's events out of all those the server recorded.
        val flowId = SdkHelper.getObjectFactory()["flowId"] as String
        fun failed() = server.events.mapNotNull { it as? Map<*, *> }
            .singleOrNull { it["flowId"] == flowId && it["eventName"] == "SDK_SYNC_CONFIG_FAILED" }
        StandIn.idleUntil { failed() != null }
        // The failed status reaches the event as a Long.
        assertEquals(503L, failed()!!["responseCode"])
        val till = config.getLong("sdk_config_valid_till_ms", 0)
        // The stored valid_for is reused: the new end is the failure time plus 600_000.
        assertTrue(till in before + 600_000..System.currentTimeMillis() + 600_000)
        // Nothing from the failed answer is stored.
        assertFalse(config.contains("event_batching_enabled"))
    }

    private companion object {
        const val DEVICE_ID = "3f2a9c1e-7b4d-4e8a-9c6f-12ab34cd56ef"
    }
}
