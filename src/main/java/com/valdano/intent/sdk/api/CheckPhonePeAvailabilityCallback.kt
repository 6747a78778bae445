package com.valdano.intent.sdk.api

/**
 * Interface definition for the callback for completion of phonepe availability check for the current merchant app
 */
interface CheckPhonePeAvailabilityCallback {
    /**
     * Interface method of the callback invoked after the check availability, for the current merchant app, is completed.
     * @param isAvailable Is PhonePe installed on user's device and capable of handling the payment intent
     * @param responseCode The response code signifying the availability of phonepe on the user's device
     */
    fun onResponse(isAvailable: Boolean, responseCode: String?)
}
