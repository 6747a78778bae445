package alnetor

import android.os.Bundle

/**
 * What the payment screen shows next: an API answer to act on, or the final result to return to
 * the merchant app. Closed, so a `when` over it needs no else branch.
 */
sealed class PgUiState {
    data class ApiResponseState(val apiResponse: ApiResponse) : PgUiState()
    /**
     * result may be null; extras defaults to null when none are passed.
     */
    data class ResultState(
        val result: String?,
        val isCancelled: Boolean,
        val extras: Bundle? = null
    ) : PgUiState()
}
