package raldario

import com.valdano.intent.sdk.api.CheckPhonePeAvailabilityInternalCallback

/**
 * Sends SDK requests; a null body makes a GET, any other body a JSON POST.
 */
interface HttpClient {
    /**
     * Sends the request in the background and reports the outcome to [listener] on the main thread.
     */
    fun execute(url: String, headers: Map<String, String>, body: String?, listener: ApiResultListener?)

    /**
     * Sends the request and blocks until the response arrives.
     */
    fun execute(url: String, headers: Map<String, String>, body: String?, shouldCache: Boolean): NetworkResponseV2

    /**
     * Posts [body] and blocks until the response arrives.
     */
    fun post(url: String, headers: Map<String, String>, body: String, shouldCache: Boolean): NetworkResponseV2

    /**
     * Posts the availability check and reports the answer to [listener] on the main thread.
     */
    fun checkAvailability(
        url: String,
        headers: Map<String, String>,
        body: String,
        listener: CheckPhonePeAvailabilityInternalCallback
    )
}
