/*
 * Records an "SDK_API_CALLED" analytics event for a merchant SDK call. The default method tags the
 * order id, sets the flow id, merges the request details with the API name, and hands the event to
 * the EventManager taken from the object factory.
 */
package selmefen

import data.AnalyticsEvent
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import app.payment.EventManager
import app.payment.PpeLogger
import app.payment.SdkCommand

interface EventSender<T> {
  fun sendApiCalledEvent(
    objectFactory: ObjectFactory,
    orderId: String,
    packageName: String?,
    paymentModeType: String,
    merchantRequest: String,
    sdkApiName: SdkCommand
  ) {
    // These two calls sit outside the try block, so any exception they throw reaches the caller.
    ObjectFactory.addTag("merchantOrderId", orderId)
    SdkHelper.setFlowId(objectFactory, orderId)
    val data = getData(merchantRequest, packageName, paymentModeType)
    val params = mutableMapOf<String, Any?>("sdkApiName" to sdkApiName.name)
    if (data.isNotEmpty()) {
      params.putAll(data)
    }
    // Analytics failures are only logged so they never break the payment flow
    try {
      val recorder = SdkHelper.getObjectFactory().get(EventManager::class.java)
      val event: AnalyticsEvent = recorder.createEvent("SDK_API_CALLED")
      params.forEach { e -> event.put(e.key, e.value) }
      recorder.sendEvent(event)
    } catch (e: Exception) {
      PpeLogger.error("EventDebug", "error in send event", e)
    }
  }

  /**
   * A null packageName is stored as an empty string, so all three keys are always present.
   */
  private fun getData(
    merchantRequest: String,
    packageName: String?,
    paymentModeType: String
  ): Map<String, String> = mapOf(
    "merchantRequest" to merchantRequest,
    "packageName" to packageName.orEmpty(),
    "paymentModeType" to paymentModeType,
  )
}
