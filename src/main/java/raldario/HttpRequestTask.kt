/*
 * Runs one HTTP request off the main thread through AsyncTask and reports the result to an
 * optional listener. A success passes the response body on, and a failure passes both the body and
 * the response code.
 */
package raldario

import android.os.AsyncTask

internal class HttpRequestTask(private val httpClient: HttpClientImpl,
                               private val url: String,
                               private val headers: Map<String, String>,
                               private val body: String?,
                               private val listener: ApiResultListener?) : AsyncTask<Void, Void, NetworkResponseV2>() {

    private val shouldCache: Boolean = true
    private val isPost: Boolean = false

    override fun doInBackground(vararg params: Void?): NetworkResponseV2 {
        // Caching is on; isPost is false, so only a non-null body makes this a POST.
        return HttpClientImpl.prepareCall(url, shouldCache, isPost, headers, body, httpClient.okHttpClient).makeRequest()
    }

    /**
     * Runs on the main thread after doInBackground returns, and uses isSuccess to choose between
     * onSuccess and onFailure.
     */
    override fun onPostExecute(networkResponse: NetworkResponseV2) {
        // With a null listener, the finished response is dropped without notice.
        if (listener != null) {
            if (networkResponse.isSuccess) {
                listener.onSuccess(networkResponse.responseBody)
            } else {
                listener.onFailure(networkResponse.responseBody, networkResponse.responseCode)
            }
        }
    }
}
