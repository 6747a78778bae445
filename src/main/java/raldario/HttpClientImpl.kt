package raldario

import com.valdano.intent.sdk.api.CheckPhonePeAvailabilityInternalCallback
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * OkHttp client of the SDK. Background requests run through [HttpRequestTask] or [ApiCallback].
 */
open class HttpClientImpl : HttpClient {
    /**
     * Every instance shares one OkHttpClient, so all clients share its connections and threads.
     */
    val okHttpClient: OkHttpClient = sharedClient

    override fun execute(url: String, headers: Map<String, String>, body: String?, listener: ApiResultListener?) {
        // A null body makes a GET here, since isPost is false.
        HttpRequestTask(this, url, headers, body, listener).execute()
    }

    override fun execute(url: String, headers: Map<String, String>, body: String?, shouldCache: Boolean): NetworkResponseV2 {
        // isPost is false, yet a non-null body still makes a POST.
        return prepareCall(url, shouldCache, false, headers, body, okHttpClient).makeRequest()
    }

    override fun post(url: String, headers: Map<String, String>, body: String, shouldCache: Boolean): NetworkResponseV2 {
        // Blocks the calling thread until the call ends, so it must not run on the main thread.
        return prepareCall(url, shouldCache, true, headers, body, okHttpClient).makeRequest()
    }

    /**
     * A successful answer carries "success" (the availability) and optionally "code"; a failed
     * call reports its HTTP status (-1 without a response) as the error code.
     */
    override fun checkAvailability(
        url: String,
        headers: Map<String, String>,
        body: String,
        listener: CheckPhonePeAvailabilityInternalCallback
    ) {
        // Never cached: each availability check goes to the network.
        prepareCall(url, false, true, headers, body, okHttpClient).call.enqueue(ApiCallback(object : ApiResultListener {
            override fun onSuccess(data: String?) {
                val result = JSONObject(data)
                // A missing "success" reads as false, and a missing "code" gives null.
                listener.onSuccess(result.optBoolean("success"), result.optString("code", null))
            }

            override fun onFailure(error: String?, errorCode: Int) {
                // A failure always reports unavailable, with the status as text, e.g. "503" or
                // "-1".
                listener.onFailure(false, errorCode.toString())
            }
        }))
    }

    /**
     * One prepared request.
     */
    class HttpCall(val call: Call) {
        /**
         * Runs the request on the calling thread; success means a 2xx status, and a request that
         * gets no response gives code -1 with the error message as body.
         */
        fun makeRequest(): NetworkResponseV2 {
            return try {
                // use closes the response, so the body must be read inside this block.
                call.execute().use { response ->
                    NetworkResponseV2(response.isSuccessful, response.code, response.body?.string() ?: "")
                }
            } catch (e: IOException) {
                // Only IOException is caught; other exceptions from execute reach the caller.
                NetworkResponseV2(false, -1, e.message ?: "")
            }
        }
    }

    companion object {
        private val sharedClient = OkHttpClient()
        /**
         * Every POST body is sent as UTF-8 JSON, whatever it holds.
         */
        private val jsonType = "application/json; charset=utf-8".toMediaType()

        /**
         * Prepares a POST when [isPost] is set or a body is given, otherwise a GET; without
         * [shouldCache] the answer always comes from the network.
         */
        fun prepareCall(
            url: String,
            shouldCache: Boolean,
            isPost: Boolean,
            headers: Map<String, String>,
            body: String?,
            okHttpClient: OkHttpClient
        ): HttpCall {
            val builder = Request.Builder().url(url).headers(headers.toHeaders())
            if (isPost || body != null) {
                // A POST with a null body sends an empty JSON body, content length 0.
                builder.post((body ?: "").toRequestBody(jsonType))
            }
            if (!shouldCache) {
                // Without this, OkHttp may answer from its cache.
                builder.cacheControl(CacheControl.FORCE_NETWORK)
            }
            return HttpCall(okHttpClient.newCall(builder.build()))
        }
    }
}
