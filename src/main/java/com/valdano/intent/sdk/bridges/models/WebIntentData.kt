/*
 * Pairs a context string with a callback string, either of which may be null.
 */
package com.valdano.intent.sdk.bridges.models

data class WebIntentData(
    val context: String?,
    val callback: String?
) {
}
