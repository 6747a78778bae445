/*
 * Uploads analytics events stored in preferences, as a Runnable that reschedules itself on
 * handler. Each run compares the time since startTime with timeoutMs, then checks the network.
 * With a network it takes the stored event string and clears the store. It then either reports an
 * oversized backlog as SDK_EVENTS_FLUSHED or sends up to batchSize parsed events as one JSON array
 * through EventManager.send. It posts itself again after delayMs until the timeout passes.
 */
package app.payment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.SystemClock
import app.config.ApiRequestStrategy
import data.AnalyticsEvent
import model.IntentSDKConfig
import org.json.JSONArray
import sdk.core.ObjectFactory
import sdk.core.SdkHelper

internal class EventSyncTask(
    private val startTime: Long,
    private val timeoutMs: Long,
    private val batchSize: Long,
    private val handler: Handler,
    private val delayMs: Long
) : Runnable {
    override fun run() {
        // startTime must come from SystemClock.elapsedRealtime, since diff is measured on that
        // clock. The check is inclusive, so a diff equal to timeoutMs still runs.
        val diff = SystemClock.elapsedRealtime() - startTime
        PpeLogger.debug("EventDebug", "diff = $diff")
        if (diff <= timeoutMs) {

            SdkHelper.getObjectFactory().get<ApiRequestStrategy>()
            val connManager =
                ObjectFactory.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connManager.activeNetworkInfo
            // Only a connected or connecting active network lets this run read and clear stored
            // events. Otherwise nothing is touched and the task retries after delayMs.
            val available = networkInfo != null && networkInfo.isConnectedOrConnecting

            if (available) {
                PpeLogger.debug("events", "submitting batched events")
                val eventManager = SdkHelper.getObjectFactory().get<EventManager>()
                val persistedEventsStr =
                    eventManager.preferences.getPreferences().getString(EventManager.EVENTS_KEY, null)
                val localEventSize =
                    (eventManager.objectFactory
                        .get<IntentSDKConfig>()).store.getPreferences()
                        .getLong("event_local_event_size_limit", 100L)
                if (persistedEventsStr != null) {
                    // The whole preference file is cleared before parsing, so the string read
                    // above is the only copy of those events from here on. Events not sent below
                    // are not written back.
                    eventManager.preferences.getPreferences().edit().clear().commit()

                    // number of persisted events: one more than the number of separators
                    val size =
                        if (persistedEventsStr.isBlank()) 0 else {
                            var count = 1
                            var index = 0
                            while (index != -1) {
                                index = persistedEventsStr.indexOf(EventManager.SEPARATOR, index)
                                if (index != -1) {
                                    count++
                                    index += EventManager.SEPARATOR.length
                                }
                            }
                            count
                        }
                    // With the default limit of 100, a backlog of 101 events is dropped and only
                    // reported by count, as sizeStr "101".
                    if (size > localEventSize) {
                        PpeLogger.info("EventDebug", "flushing all events")
                        val properties = mapOf("sizeStr" to size.toString())
                        try {
                            val flushEventManager = SdkHelper.getObjectFactory().get<EventManager>()
                            val event = (flushEventManager.createEvent("SDK_EVENTS_FLUSHED"))
                            properties.forEach { event.put(it.key, it.value) }
                            flushEventManager.sendEvent(event)
                        } catch (e: Exception) {
                            PpeLogger.error("EventDebug", "error in send event", e)
                        }
                    } else {
                        // trailing empty parts are dropped, as java.lang.String.split does
                        val eventStrArr = persistedEventsStr.split(EventManager.SEPARATOR).let { parts ->
                            if (parts.size > 1) parts.dropLastWhile { it.isEmpty() } else parts
                        }

                        PpeLogger.debug(
                            "events",
                            "persisted {${eventStrArr.size}} events in previous sessions are fetched"
                        )
                        val array = JSONArray()
                        // With batchSize 10 and 25 stored events, the first 10 that parse go into
                        // the array, and every other entry is passed to eventManager.remove.
                        if (eventStrArr.size >= batchSize) {
                            for (obj in eventStrArr) {
                                val eventData = AnalyticsEvent.fromJson(eventManager.objectFactory, obj)
                                if (eventData != null && array.length() < batchSize) {
                                    array.put(eventData.toJsonObject())
                                } else {
                                    eventManager.remove(eventData)
                                }
                            }
                        } else if (eventStrArr.isNotEmpty()) {
                            // Below batchSize, every entry that parses is sent and entries that
                            // fail to parse are skipped.
                            for (obj in eventStrArr) {
                                val eventData = AnalyticsEvent.fromJson(eventManager.objectFactory, obj)
                                if (eventData != null) array.put(eventData.toJsonObject())
                            }
                        }

                        // Nothing is sent when no entry parsed. Otherwise the batch goes out as
                        // one JSON array string, and the same string is given to EventInjector.
                        if (array.length() > 0) {
                            val batchedEvents = array.toString()
                            eventManager.send(
                                batchedEvents,
                                EventInjector(eventManager, batchedEvents)
                            )
                        }
                    }
                } else {
                    PpeLogger.info("EventDebug", "no event to sync")
                }
                /*
                event ingestion
                 */
                handler.postDelayed(this, delayMs)

            } else {
                PpeLogger.debug("events", "network not available for event ingestion")
                handler.postDelayed(this, delayMs)
            }
        } else {
            PpeLogger.debug("events", "event ingestion timed out")
            // After the timeout the task is not posted again, and removeCallbacks also drops any
            // pending post of this runnable, so the cycle ends here.
            handler.removeCallbacks(this)
        }
    }

}
