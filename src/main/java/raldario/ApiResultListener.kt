package raldario

/**
 * Outcome of one API call: the response body on success, or the error text and HTTP status
 * (-1 when no response arrived) on failure.
 */
interface ApiResultListener {
    /**
     * Implementations must accept a null body.
     */
    fun onSuccess(data: String?)

    fun onFailure(error: String?, errorCode: Int)
}
