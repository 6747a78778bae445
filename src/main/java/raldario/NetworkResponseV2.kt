/*
 * Holds one HTTP result: a success flag, the status code and the response body.
 */
package raldario

data class NetworkResponseV2(val isSuccess: Boolean, val responseCode: Int, val responseBody: String)
