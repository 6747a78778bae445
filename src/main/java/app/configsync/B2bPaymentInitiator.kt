/*
 * Sends an SDK B2B payment as a POST request. It puts the token under Authorization, adds the
 * request's own headers, and suspends until the shared header step hands back the complete map. It
 * then chooses the checkout or the payments path from the payment mode and posts the JSON payment
 * body.
 */
package app.configsync

import app.flow.parse.B2bPgV2RequestInternal
import app.payment.ApiUrlBuilder
import b2bpg.B2bPgV2PayRequest
import base.SdkContext
import com.valdano.intent.sdk.api.models.transaction.paymentMode.B2bPgPaymentModeType
import base.JsonParser
import raldario.HttpClient
import raldario.HttpClientProvider
import raldario.NetworkResponseV2
import raldario.RequestHeaders
import org.json.JSONObject
import sdk.core.ObjectFactory
import kotlin.coroutines.suspendCoroutine

object B2bPaymentInitiator {

    suspend fun createSdkPayment(
        objectFactory: ObjectFactory,
        request: B2bPgV2RequestInternal,
        sdkContext: SdkContext
    ): NetworkResponseV2 {
        // Insertion order is kept, so a request header named Authorization replaces the token.
        val addedHeaders = linkedMapOf<String, String>()
        addedHeaders["Authorization"] = request.token
        addedHeaders.putAll(request.headers)
        // Suspends until the common request headers have been added to the map.
        val headers: Map<String, String> = suspendCoroutine { continuation ->
            RequestHeaders.addHeaders(
                objectFactory, addedHeaders, HeadersResumer(continuation)
            )
        }
        val httpClient: HttpClient =
            HttpClientProvider.getHttpClient(objectFactory)
        // Only an exact match on the PAY_PAGE name picks checkout. Any other string, unknown ones
        // included, goes to payments.
        val path = if (request.paymentModeType == B2bPgPaymentModeType.PAY_PAGE.name) {
            "/apis/b2b-pg/checkout"
        } else {
            "/apis/b2b-pg/payments"
        }
        val finalUrl = ApiUrlBuilder.buildApiUrl(objectFactory, path, "/v2/sdk/pay")
        val payRequest: JsonParser = objectFactory.get(B2bPgV2PayRequest::class.java)
        // paymentDetails must be JSON object text, because the org.json constructor throws
        // JSONException on anything else.
        payRequest.put("paymentMode", JSONObject(request.paymentDetails))
        payRequest.put("sdkContext", SdkContext.DEFAULT)
        val body = payRequest.toJsonString()
        return httpClient.post(finalUrl, headers, body, false)
    }
}
