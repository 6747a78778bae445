package payment

import app.payment.EventManager
import sdk.core.ObjectFactory
import sdk.core.SdkHelper

/**
 * Attaches analytics to a factory that reaches a new process through a parcel.
 */
object AnalyticsInitializer {
    /**
     * Makes [objectFactory] the SDK factory when none is set (the process was recreated), and
     * builds its [EventManager].
     */
    @JvmStatic
    fun init(objectFactory: ObjectFactory) {
        // An existing factory is kept; only an unset one is replaced.
        if (SdkHelper.objectFactory == null) {
            SdkHelper.objectFactory = objectFactory
        }
        // Result unused; called only so the EventManager gets built.
        objectFactory.get(EventManager::class.java)
    }
}
