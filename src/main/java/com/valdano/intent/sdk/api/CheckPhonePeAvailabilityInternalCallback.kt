package com.valdano.intent.sdk.api

/**
 * Interface definition for the callback for completion of phonepe availability check for the current merchant app
 */
interface CheckPhonePeAvailabilityInternalCallback {
    /**
     * Interface method of the callback invoked after the check availability, for the current merchant app, is completed.
     * @param isAvailable Is PhonePe installed on user's device and capable of handling the payment intent
     * @param responseCode The response code signifying the availability of phonepe on the user's device
     */
    fun onSuccess(isAvailable: Boolean, responseCode: String?)

    /**
     * Interface method of the callback invoked when the check availability, for the current merchant app, fails.
     * @param isAvailable Is PhonePe installed on user's device and capable of handling the payment intent
     * @param errorCode The error code of the failed check
     */
    fun onFailure(isAvailable: Boolean, errorCode: String)
}
