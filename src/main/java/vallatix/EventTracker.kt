package vallatix

import java.util.HashMap
import app.payment.PpeLogger as SdkLogger

class EventTracker {
    @JvmField
    var lastEventType: String? = null
    @JvmField
    var bankCode: String? = null

    /**
     * Adds bankCode and the previous event type into the caller's map, then records this event as
     * the previous one.
     */
    fun track(eventType: String, data: HashMap<String, Any?>) {
        data["bankCode"] = bankCode
        // The first event carries no lastEventType key.
        lastEventType?.let {
            data["lastEventType"] = lastEventType
        }
        lastEventType = eventType
        SdkLogger.debug(eventType, data.toString())
    }
}
