package raldario

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.payment.PpeLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Bridges OkHttp's asynchronous callbacks to resultListener, delivering each outcome on the main
 * thread through a new MainScope per call.
 */
class ApiCallback(val resultListener: ApiResultListener) : Callback {
    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            // The body is read here, on the thread OkHttp calls back on, so the main-thread
            // coroutine only receives the finished string.
            val result: String? = response.body?.string()
            /** dispatch to main thread **/
            MainScope().launch {

                resultListener.onSuccess(result)

                /** dispatch to IO thread**/
                withContext(Dispatchers.IO) {
                    // Closing runs only after onSuccess returns, and on the IO dispatcher.
                    response.close()
                }
            }
        } else {
            // A non-null but empty body is passed as is; response.message is used only when there
            // is no body.
            val errorMessage: String? = response.body?.string() ?: response.message

            /** dispatch to main thread **/
            MainScope().launch {
                resultListener.onFailure(errorMessage, response.code)

                /** dispatch to IO thread**/
                withContext(Dispatchers.IO) {
                    response.close()
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {

        PpeLogger.debug("OkHttpAPIManager", "onFailure " + e.localizedMessage)
        /** dispatch to main thread **/
        MainScope().launch {
            // -1 marks a transport failure with no HTTP status, unlike the status code passed for
            // unsuccessful responses.
            resultListener.onFailure(e.message, -1)
        }
    }
}
