/*
 * Declares a callback whose single method receives one string result.
 */
package com.valdano.intent.sdk.api

interface RequestCallback {

    fun onResponse(result: String)
}
