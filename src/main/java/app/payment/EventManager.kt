package app.payment

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import data.AnalyticsEvent
import data.PreferenceStore
import model.IntentSDKConfig
import org.json.JSONArray
import raldario.ApiResultListener
import raldario.HttpClientProvider
import raldario.RequestHeaders
import sdk.core.ObjectFactory

/**
 * Analytics service: builds events and either queues them for [EventSyncTask] (event batching on)
 * or sends them at once.
 */
class EventManager : ObjectFactoryInitializationStrategy {
    lateinit var objectFactory: ObjectFactory

    /**
     * Holds the queued events under "1bca992e", separated by "@%#".
     */
    val preferences = PreferenceStore("sdk_event_store")

    override fun init(objectFactory: ObjectFactory, params: ObjectFactory.InitParams) {
        this.objectFactory = objectFactory
    }

    override fun isCachingAllowed(): Boolean {
        return true
    }

    fun createEvent(name: String): AnalyticsEvent {
        val event = objectFactory.get(AnalyticsEvent::class.java)
        event.put("eventName", name)
        // A null value from the factory leaves the key out, since JsonParser.put removes a key
        // given null.
        event.put("flowId", objectFactory["flowId"])
        event.put("merchantOrderId", objectFactory["merchantOrderId"])
        return event
    }

    fun sendEvent(event: AnalyticsEvent) {
        // Batching stays off unless the config stores true under event_batching_enabled.
        val batching = objectFactory.get(IntentSDKConfig::class.java).store.getPreferences()
            .getBoolean("event_batching_enabled", false)
        if (batching) {
            injectEvent(event)
        } else {
            // An unbatched event goes out as a one-element JSON array, the shape send expects.
            send(JSONArray().put(event.toJsonObject()).toString(), EventLogListener())
        }
    }

    /**
     * Appends the event to the queue.
     */
    fun injectEvent(event: AnalyticsEvent?) {
        if (event == null) return
        val eventJson = event.toJsonObject().toString()
        val queued = preferences.getPreferences().getString(EVENTS_KEY, null)
        // The first event is stored bare and later ones follow a separator, e.g. "a@%#b".
        val updated = if (queued.isNullOrEmpty()) eventJson else queued + SEPARATOR + eventJson
        preferences.getPreferences().edit().putString(EVENTS_KEY, updated).apply()
    }

    /**
     * Drops every queued copy of the event.
     */
    fun remove(event: AnalyticsEvent?) {
        if (event == null) return
        // Nothing queued means nothing to remove.
        val queued = preferences.getPreferences().getString(EVENTS_KEY, null) ?: return
        val eventJson = event.toJsonObject().toString()
        // Matching is on the exact JSON text; an event changed since it was queued is not matched.
        val remaining = queued.split(SEPARATOR).filter { it != eventJson }
        // Removing every entry stores an empty string, which injectEvent treats like an empty
        // queue.
        preferences.getPreferences().edit().putString(EVENTS_KEY, remaining.joinToString(SEPARATOR)).apply()
    }

    /**
     * Posts a JSON array of events to the events path with the common request headers.
     */
    fun send(json: String, callback: ApiResultListener) {
        val url = ApiUrlBuilder.buildApiUrl(objectFactory, "/apis/sdk", "/v1/events")
        RequestHeaders.addHeaders(objectFactory, linkedMapOf(), object : RequestHeaders.HeadersListener {
            override fun onHeadersReady(headers: Map<String, String>) {
                // The request is made only from inside the listener, once the headers are ready.
                HttpClientProvider.getHttpClient(objectFactory).execute(url, headers, json, callback)
            }
        })
    }

    internal companion object {
        /**
         * Changing the key or separator leaves events already queued under the old ones unread.
         */
        const val EVENTS_KEY = "1bca992e"
        const val SEPARATOR = "@%#"
    }
}
