/*
 * Declares a callback that takes a result carrying two mandate support flags.
 */
package com.valdano.intent.sdk.api

interface ShouldShowMandateCallback {
    fun onResponse(shouldShowMandateCallbackResult: ShouldShowMandateCallbackResult)
}
