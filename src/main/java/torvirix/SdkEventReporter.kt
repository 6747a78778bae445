/*
 * Stores merchant and environment settings in a shared ObjectFactory, then reads them back to
 * report an SDK init analytics event. configureSdk writes the merchant id, app id, sdk type and
 * environment flags under fixed keys. sendInitEvent reads those keys, falls back to an empty
 * string or false when a key is missing, and sends the values as one SDK_API_CALLED event. Calling
 * configureSdk first is what gives the event real values; otherwise every field reports its
 * default.
 */
package torvirix

import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import app.payment.EventManager
import app.payment.PpeLogger as SdkLogger
import sdk.core.ObjectFactory
import sdk.core.SdkHelper

object SdkEventReporter {

    @JvmField
    val logTag: String = SdkEventReporter::class.java.simpleName

    @JvmStatic
    fun sendInitEvent(objectFactory: ObjectFactory) {

        // A missing key becomes "" or "false". For example, STAGE never sets isSimulator, so
        // manifestIsSimulator reports "false".
        val globalArgs = mapOf<String, String>(
            "manifestMerchantId" to ((objectFactory.get("com.valdano.android.sdk.MerchantId") as String?) ?: ""),
            "manifestAppId" to ((objectFactory.get("com.valdano.android.sdk.AppId") as String?) ?: ""),
            "manifestIsUat" to ((objectFactory.get("com.valdano.android.sdk.isUAT") as Boolean?)?:false).toString(),
            "manifestIsSimulator" to((objectFactory.get("com.valdano.android.sdk.isSimulator") as Boolean?)?:false).toString(),
            "manifestIsSimulatorStage" to ((objectFactory.get("com.valdano.android.sdk.isSimulatorStage") as Boolean?)?:false).toString(),
        )

        val params: MutableMap<String, String> = mutableMapOf(
            "sdkApiName" to "INIT"
        )

        if (globalArgs.isNotEmpty()) {
            params.putAll(globalArgs)
        }

        val eventName = "SDK_API_CALLED"
        // Any failure in looking up the EventManager, creating the event or sending it is logged
        // here and not rethrown.
        try {
            val analyticsService =
                SdkHelper.getObjectFactory().get(EventManager::class.java)
            val event = analyticsService.createEvent(eventName)

            params.entries.forEach {
                event.put(it.key, it.value)
            }
            analyticsService.sendEvent(event)
        } catch (e: Exception) {
            SdkLogger.error("EventDebug", "error in send event", e)
        }
    }

    @JvmStatic
    fun configureSdk(
        objectFactory: ObjectFactory,
        merchantId: String,
        environment: PhonePeEnvironment,
        appId: String?
    ) {
        objectFactory.put("com.valdano.android.sdk.MerchantId", merchantId)
        // isUAT is first set to false so that only SANDBOX and STAGE turn it back on. For example,
        // STAGE_SIMULATOR ends with isUAT false and isSimulatorStage true.
        objectFactory.put("com.valdano.android.sdk.isUAT", false)
        objectFactory.put("com.valdano.android.sdk.AppId", appId)

        objectFactory.put("sdkType", SdkHelper.sdkType.name.lowercase())
        // Sets the manifest flags that belong to the chosen environment
        when (environment) {
            PhonePeEnvironment.SANDBOX -> {
                objectFactory.put("com.valdano.android.sdk.isUAT", true)
                objectFactory.put("com.valdano.android.sdk.isSimulator", true)
            }

            PhonePeEnvironment.STAGE_SIMULATOR -> {
                objectFactory.put("com.valdano.android.sdk.isSimulatorStage", true)
            }

            PhonePeEnvironment.STAGE -> {
                objectFactory.put("com.valdano.android.sdk.isUAT", true)
            }

            else -> {}
        }
    }
}
