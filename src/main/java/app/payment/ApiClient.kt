package app.payment

import payment.BooleanHelper
import raldario.ApiHosts
import raldario.HttpClientProvider
import sdk.core.ObjectFactory

/**
 * Plain requests to the UAT or production host that carry no headers.
 */
object ApiClient {
    /**
     * Sends a request for [path] (GET when [body] is null, else POST) and returns the response
     * body unchanged; it blocks, so call it off the main thread.
     */
    fun request(objectFactory: ObjectFactory, path: String, body: String?): String {
        val isUAT = BooleanHelper.toPrimitive(objectFactory["com.valdano.android.sdk.isUAT"] as Boolean?)
        // The path is appended to the base URL with no separator added.
        val baseUrl = if (isUAT) ApiHosts.Environment.UAT.baseUrl else ApiHosts.Environment.PRODUCTION.baseUrl
        // Only the response body is returned; nothing here checks the outcome of the call.
        return HttpClientProvider.getHttpClient(objectFactory)
            .execute(baseUrl + path, emptyMap(), body, false).responseBody
    }
}
