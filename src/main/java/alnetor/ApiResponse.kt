/*
 * Represents the outcomes of an API call as a sealed set: a web URL, an intent with its target
 * package, a coded failure, an unparseable raw body, or nothing.
 */
package alnetor

sealed class ApiResponse {
    data class WebUrlResponse(val webUrl: String) : ApiResponse()
    data class IntentResponse(val intentUrl: String, val targetAppPackageName: String) : ApiResponse()
    data class ApiFailureResponse(val errorCode: Int, val errorMessage: String) : ApiResponse()
    data class ResponseParseErrorResponse(val rawResponse: String?) : ApiResponse()
    object EmptyResponse : ApiResponse()
}
