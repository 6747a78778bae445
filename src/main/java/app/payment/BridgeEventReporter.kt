/*
 * Sends two fixed-name analytics events through the EventManager taken from the object factory.
 * Each method turns null inputs into empty strings, copies the map into a new event and sends it.
 * Any exception in lookup, creation or sending is logged and swallowed, so callers never see a
 * failure.
 */
package app.payment

import sdk.core.SdkHelper

internal object BridgeEventReporter {

    @JvmStatic
    fun reportBridgeInvokeResponse(result: String, response: String?) {
        // The "response" key is always present, holding "" when response is null.
        val properties = mapOf(
            "result" to result,
            "response" to (response ?: ""),
        )
        try {
            val eventManager = SdkHelper.getObjectFactory().get<EventManager>()
            val event = (eventManager
                .createEvent("BRIDGE_INVOKE_APP_INTENT_RESPONSE_RETURNED"))
            properties.forEach { event.put(it.key, it.value) }
            eventManager.sendEvent(event)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }

    @JvmStatic
    fun reportCallbackReturned(request: String?, context: String?, callback: String?) {
        // All three keys are always sent, so a null context gives "context" = "".
        val properties = mapOf(
            "request" to (request ?: ""),
            "context" to (context ?: ""),
            "callback" to (callback ?: ""),
        )
        try {
            val eventManager = SdkHelper.getObjectFactory().get<EventManager>()
            val event = (eventManager
                .createEvent("CALLBACK_RETURNED_TO_WEB_FROM_ACTIVITY_RESULT"))
            properties.forEach { event.put(it.key, it.value) }
            eventManager.sendEvent(event)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }
}
