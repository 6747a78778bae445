/*
 * Reports a DEBIT_EXCEPTION event carrying the enum constant's name and, when an origin is given,
 * its event name. Failures while building or sending the event are logged, not thrown.
 */
package app.payment

import sdk.core.SdkHelper

internal object DebitExceptionReporter {
    fun reportDebitException(exceptionName: DebitExceptionName, exceptionOrigin: EventIds?) {
        // With no origin, exceptionPlace is sent as an empty string.
        val exceptionPlace = exceptionOrigin?.getEventName() ?: ""
        try {
            val eventManager = SdkHelper.getObjectFactory().get<EventManager>()
            val event = (eventManager
                .createEvent("DEBIT_EXCEPTION"))
            mapOf(
                "exceptionName" to exceptionName.name,
                "exceptionPlace" to exceptionPlace
            ).forEach { event.put(it.key, it.value) }
            eventManager.sendEvent(event)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }

    enum class DebitExceptionName {
        TRANSACTION_VIEW_NOT_FOUND,
        ACTIVITY_DIED,
        ACTIVITY_FINISHING,
        APP_NOT_PRESENT
    }
}
