/*
 * Value-compared data class with separate flags for single and recurring mandate support.
 */
package com.valdano.intent.sdk.api

data class ShouldShowMandateCallbackResult(
    val isSingleMandateSupported: Boolean,
    val isRecurringMandateSupported: Boolean
)
