package tests

import android.app.Activity
import android.content.Context
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.SANDBOX
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.STAGE
import com.valdano.intent.sdk.api.models.PhonePeEnvironment.STAGE_SIMULATOR
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import testutil.StandIn

/** PhonePeKt.init: the settings of each environment, the INIT event, and the config sync of a first init only. */
@RunWith(RobolectricTestRunner::class)
class InitTest {
    private val server = StandIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        // Each test starts as a fresh process: no stored objects and no factory.
        ObjectFactory.flushMapStore()
        SdkHelper.objectFactory = null
    }

    @After
    fun restoreServer() {
        // initSendsTheInitEventAndSyncsOnlyOnTheFirstInit turns batching off on the shared server.
        // This puts it back for the next test.
        server.eventBatchingEnabled = true
    }

    @Test
    fun startTransactionBeforeInitThrows() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertThrows(PhonePeInitException::class.java) {
            PhonePeKt.startTransaction(host, TransactionRequest("ORDER1", "token1", PayPagePaymentMode), 3)
        }
        // The throw comes before any launch, so no activity was started.
        assertNull(shadowOf(host).nextStartedActivityForResult)
    }

    @Test
    fun initStoresTheSettingsOfEachEnvironment() {
        val flowIds = mutableSetOf<String>()
        // SANDBOX comes before STAGE and STAGE_SIMULATOR: its flags must not outlive the next init.
        for (env in PhonePeEnvironment.values()) {
            assertTrue(PhonePeKt.init(app, "MID_$env", null, env))
            val f = SdkHelper.getObjectFactory()
            assertEquals("MID_$env", f["com.valdano.android.sdk.MerchantId"])
            assertNull(f["com.valdano.android.sdk.AppId"])
            // isUAT holds false, not null, for the environments other than SANDBOX and STAGE.
            assertEquals("$env", env == SANDBOX || env == STAGE, f["com.valdano.android.sdk.isUAT"])
            // isSimulator and isSimulatorStage are absent (null) rather than false outside their
            // own environment.
            assertEquals("$env", if (env == SANDBOX) true else null, f["com.valdano.android.sdk.isSimulator"])
            assertEquals("$env", if (env == STAGE_SIMULATOR) true else null, f["com.valdano.android.sdk.isSimulatorStage"])
            assertEquals("native", f["sdkType"])
            assertEquals(true, f["SDK_INIT_SUCCESS"])
            val flowId = f["flowId"] as String
            // A flowId is "FLOW" followed by 32 letters or digits.
            assertTrue(flowId, flowId.matches(Regex("FLOW[A-Za-z0-9]{32}")))
            flowIds += flowId
        }
        // Each of the four environments got a distinct flowId.
        assertEquals(4, flowIds.size)
    }

    @Test
    fun initSendsTheInitEventAndSyncsOnlyOnTheFirstInit() {
        // The config the server returns keeps batching off, so the second init's event is also
        // sent at once.
        server.eventBatchingEnabled = false
        val queue = app.getSharedPreferences("sdk_event_store", Context.MODE_PRIVATE)
        val config = app.getSharedPreferences("sdk_intent_config", Context.MODE_PRIVATE)
        val configPath = "/apis/sdk/v3/merchants/MID_I/config"
        fun initEvent(flowId: String) = server.events.mapNotNull { it as? Map<*, *> }
            .singleOrNull { it["flowId"] == flowId && it["eventName"] == "SDK_API_CALLED" }

        assertTrue(PhonePeKt.init(app, "MID_I", "APP_I"))
        val first = SdkHelper.getObjectFactory()["flowId"] as String
        // Batching is off until a config says otherwise: the event goes out at once, nothing is queued.
        assertTrue(queue.all.isEmpty())
        StandIn.idleUntil { initEvent(first) != null && config.contains("sdk_config_valid_till_ms") }
        assertEquals(
            mapOf(
                "eventName" to "SDK_API_CALLED", "flowId" to first, "sdkApiName" to "INIT",
                "manifestMerchantId" to "MID_I", "manifestAppId" to "APP_I", "manifestIsUat" to "false",
                "manifestIsSimulator" to "false", "manifestIsSimulatorStage" to "false"
            ),
            initEvent(first)
        )
        assertEquals(2, server.requests.count { it.path == configPath })

        assertTrue(PhonePeKt.init(app, "MID_I", "APP_I"))
        val second = SdkHelper.getObjectFactory()["flowId"] as String
        StandIn.idleUntil { initEvent(second) != null }
        // Every init gets a new flowId, even with the same merchant and app.
        assertTrue(first != second)
        // No new config request: the config saved by the first init is still within its
        // valid-till.
        assertEquals(2, server.requests.count { it.path == configPath })
    }
}
