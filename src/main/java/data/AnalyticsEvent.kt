package data

import base.JsonParser
import sdk.core.ObjectFactory

/**
 * One analytics event: a flat JSON object of its name and properties.
 */
class AnalyticsEvent : JsonParser() {
    /**
     * Reads back text made by toJsonObject().toString(), as EventManager queues it.
     */
    companion object {
        /**
         * Reads an event back from its JSON; null when the text is not a JSON object.
         */
        @JvmStatic
        fun fromJson(objectFactory: ObjectFactory, json: String): AnalyticsEvent? =
            JsonParser.fromJsonString(json, objectFactory, AnalyticsEvent::class.java)
    }
}
