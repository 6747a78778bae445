package tests

import android.content.Context
import android.provider.Settings
import app.payment.EventManager
import com.valdano.intent.sdk.api.PhonePeKt
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import testutil.StandIn
import java.util.concurrent.TimeUnit

/** With event batching on, events queue in EventManager's store and EventSyncTask sends them to the events path. */
@RunWith(RobolectricTestRunner::class)
class EventBatchTest {
    private val server = StandIn.server
    private val app get() = RuntimeEnvironment.getApplication()
    private val queue get() = app.getSharedPreferences("sdk_event_store", Context.MODE_PRIVATE)
    private lateinit var flowId: String

    /**
     * A config from an earlier session (batching on, window still valid), then init queues its INIT
     * event and the test queues two more before the main looper runs EventSyncTask.
     */
    private fun initWithBatching(localEventSizeLimit: Long) {
        // Start from an empty object store and no factory, so init builds new state instead of
        // reusing what an earlier test left behind.
        ObjectFactory.flushMapStore()
        SdkHelper.objectFactory = null
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-eb")
        // This config is written before init. The valid-till is an hour ahead, so the session
        // starts with batching on using these limits.
        app.getSharedPreferences("sdk_intent_config", Context.MODE_PRIVATE).edit()
            .putBoolean("event_batching_enabled", true)
            .putLong("event_batching_timeout_ms", 10_000L)
            .putLong("event_batching_batch_size", 10L)
            .putLong("event_batching_delay_ms", 1_000L)
            .putLong("event_local_event_size_limit", localEventSizeLimit)
            .putLong("sdk_config_valid_till_ms", System.currentTimeMillis() + 3_600_000L)
            .commit()
        assertTrue(PhonePeKt.init(app, "MID_EB", "APP_EB"))
        flowId = SdkHelper.getObjectFactory()["flowId"] as String
        val events = SdkHelper.getObjectFactory().get(EventManager::class.java)
        events.sendEvent(events.createEvent("TEST_ONE"))
        events.sendEvent(events.createEvent("TEST_TWO"))
        // Three events are queued: the INIT call's SDK_API_CALLED plus the two test events. None
        // has been sent yet, because the main looper has not run.
        assertEquals(3, queued().size)
    }

    /**
     * The queue is one string joined by the separator. A missing key means an empty queue and
     * gives an empty list.
     */
    private fun queued() = queue.getString("1bca992e", null)?.split("@%#").orEmpty()

    /**
     * Only events carrying this init's flowId count, so events from other inits on the same server
     * are ignored.
     */
    private fun arrived() = server.events.mapNotNull { it as? Map<*, *> }.filter { it["flowId"] == flowId }

    private fun posts() = server.requests.filter { it.path == "/apis/sdk/v1/events" && flowId in it.body }

    @After
    fun restoreServer() {
        // Reset here so that a failing test cannot leave later tests with a server that rejects
        // events.
        server.failEvents = false
    }

    @Test
    fun queuedEventsGoOutInOneBatchAndLeaveTheQueue() {
        initWithBatching(100L)
        // With batching on, nothing goes out until EventSyncTask runs on the looper.
        assertTrue(arrived().isEmpty())
        StandIn.idleUntil { arrived().size == 3 }
        assertEquals(listOf("SDK_API_CALLED", "TEST_ONE", "TEST_TWO"), arrived().map { it["eventName"] })
        // single() proves that all three events went out in one POST.
        val post = posts().single()
        assertEquals("APP_EB", post.headers["X-APP-ID"])
        assertEquals(ObjectFactory.sessionId, post.headers["X-SDK-SESSION-ID"])
        assertEquals("device-eb", post.headers["X-DEVICE-ID"])
        assertEquals("1.0", post.headers["X-APP-VERSION"])
        // A fully sent queue removes the key rather than leaving an empty string.
        assertNull(queue.getString("1bca992e", null))
    }

    @Test
    fun pastTheLocalLimitOnlyTheFlushEventIsSent() {
        // A limit of 2 is below the three queued events.
        initWithBatching(2L)
        // The first run drops the three events and queues the flush event; the next run sends it.
        StandIn.idleUntil { queued().singleOrNull()?.contains("SDK_EVENTS_FLUSHED") == true }
        // Advance by event_batching_delay_ms (1000) so the next run fires.
        ShadowLooper.idleMainLooper(1_000L, TimeUnit.MILLISECONDS)
        StandIn.idleUntil { arrived().isNotEmpty() }
        val flushed = arrived().single()
        assertEquals("SDK_EVENTS_FLUSHED", flushed["eventName"])
        // sizeStr counts the dropped events: 3.
        assertEquals("3", flushed["sizeStr"])
        // The dropped events were never posted, so the flush event's POST is the only one.
        assertEquals(1, posts().size)
    }

    @Test
    fun aFailedBatchGoesBackIntoTheQueue() {
        server.failEvents = true
        initWithBatching(100L)
        // After the failed POST the same three events are back in the queue.
        StandIn.idleUntil { posts().isNotEmpty() && queued().size == 3 }
        assertTrue(arrived().isEmpty())
        server.failEvents = false
        // One delay period of 1000 ms lets the retry run.
        ShadowLooper.idleMainLooper(1_000L, TimeUnit.MILLISECONDS)
        StandIn.idleUntil { arrived().size == 3 }
        assertEquals(listOf("SDK_API_CALLED", "TEST_ONE", "TEST_TWO"), arrived().map { it["eventName"] })
        // Two POSTs: the rejected one and the retry.
        assertEquals(2, posts().size)
        assertNull(queue.getString("1bca992e", null))
    }
}
