package viewmodel

import alnetor.ApiResponse
import alnetor.PgUiState
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.payment.EventManager
import app.payment.PpeLogger
import org.json.JSONException
import org.json.JSONObject
import sdk.core.ObjectFactory

/**
 * Shared state of the B2B PG screen: makes the PG API call (one way per flow), turns its answer
 * into an [ApiResponse] and posts it to [uiState].
 *
 * @param objectFactory the view model's ObjectFactory; it also builds the result nodes
 * (`objectFactory.getNode(status)`) and the JSON models read by the activity.
 * @param extras the extras the activity was started with ("request", "openIntentWithApp").
 */
abstract class B2bPgBaseViewModel(
    val objectFactory: ObjectFactory,
    protected val extras: Bundle?
) : ViewModel() {

    /** Raw answer of the PG API, saved by the activity so a recreated screen needs no new call. */
    var pgResponse: String? = null

    /**
     * Set directly on the main thread; posted from other threads by postApiSuccess and
     * postApiFailure.
     */
    val uiState = MutableLiveData<PgUiState>()

    /** App to open for the payment: the "openIntentWithApp" extra, else the intent answer's app. */
    var targetPackageName: String? = extras?.getString("openIntentWithApp")

    /**
     * Calls the PG API of this flow off the main thread and posts the answer to [uiState].
     */
    abstract fun startPgApiCall()

    /**
     * Posts an answer received earlier, without a new API call.
     */
    fun handleExistingResponse(apiResponseString: String) {
        // Uses setValue, so it must be called on the main thread, unlike the post methods.
        uiState.value = PgUiState.ApiResponseState(parseApiResponse(apiResponseString))
    }

    /**
     * Sends an analytics event for an intent answer that cannot be opened.
     */
    fun logIntentError(intentUriString: String, targetPackageName: String?, errorReason: String) {
        try {
            // Any failure, building the EventManager included, is only logged.
            val eventManager = objectFactory[EventManager::class.java]
            val event = eventManager.createEvent("B2B_PG_OPEN_APP_FOR_INTENT_FAILED")
            event.put("intentUri", intentUriString)
            // Uses the parameter, which shadows the property of the same name.
            event.put("targetPackageName", targetPackageName)
            event.put("errorReason", errorReason)
            eventManager.sendEvent(event)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }

    /**
     * Posts the successful answer [apiResponseString] of the PG API; callable from any thread.
     */
    protected fun postApiSuccess(apiResponseString: String?) {
        // Parsing runs on the calling thread, so pgResponse and targetPackageName change there.
        uiState.postValue(PgUiState.ApiResponseState(parseApiResponse(apiResponseString)))
    }

    /**
     * Posts an HTTP failure of the PG API; callable from any thread.
     */
    protected fun postApiFailure(errorCode: Int, errorMessage: String?) {
        uiState.postValue(
            PgUiState.ApiResponseState(ApiResponse.ApiFailureResponse(errorCode, errorMessage ?: ""))
        )
    }

    /**
     * Keeps the raw answer in [pgResponse] and reads it by the keys named as ApiResponse's fields:
     * `intentUrl` (with `targetAppPackageName`) opens an app, `webUrl` opens the web page, neither
     * means nothing to open. An answer that is not a JSON object cannot be parsed.
     */
    private fun parseApiResponse(apiResponseString: String?): ApiResponse {
        // Saved before parsing, so even an unparseable answer is kept.
        pgResponse = apiResponseString
        val response = try {
            // A null answer becomes empty text and ends as a parse error.
            JSONObject(apiResponseString ?: "")
        } catch (e: JSONException) {
            return ApiResponse.ResponseParseErrorResponse(apiResponseString)
        }
        // isNull is true for a missing key and for JSON null; intentUrl wins over webUrl.
        return if (!response.isNull("intentUrl")) {
            // The extra's package wins, else the answer's, else an empty name.
            val intentResponse = ApiResponse.IntentResponse(
                response.getString("intentUrl"),
                targetPackageName
                    ?: if (response.isNull("targetAppPackageName")) "" else response.getString("targetAppPackageName")
            )
            // Filled only once; after that every answer uses the stored name, even an empty one.
            if (targetPackageName == null) {
                targetPackageName = intentResponse.targetAppPackageName
            }
            intentResponse
        } else if (!response.isNull("webUrl")) {
            ApiResponse.WebUrlResponse(response.getString("webUrl"))
        } else {
            ApiResponse.EmptyResponse
        }
    }
}
