package app.payment

import sdk.core.SdkHelper

internal object EventTracker {
    /**
     * Build and send an event with the given event name and properties using the core [EventManager].
     */
    fun sendEvent(eventName: String, properties: Map<String, Any>?) {
        // Failures while building or sending are logged and swallowed, so tracking never throws to
        // the caller.
        try {
            val eventManager = SdkHelper.getObjectFactory().get<EventManager>()
            val event = eventManager.createEvent(eventName)
            val effectiveProps = properties ?: emptyMap()
            effectiveProps.forEach { (k, v) -> event.put(k, v) }
            eventManager.sendEvent(event)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }

    /**
     * Emit an "SDK_API_CALLED" event for tracking which SDK API was invoked.
     */
    fun sendSdkApiCalledEvent(sdkApiName: SdkCommand, optionalProperties: HashMap<String, Any>?) {
        // Optional properties are added after sdkApiName, so an entry with the same key replaces
        // it.
        val properties = mutableMapOf<String, Any>("sdkApiName" to sdkApiName.name)

        if (!optionalProperties.isNullOrEmpty()) {
            properties.putAll(optionalProperties)
        }
        sendEvent("SDK_API_CALLED", properties)
    }
}
