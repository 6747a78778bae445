package com.valdano.intent.sdk.api

/**
 * An availability check request: the request payload and the headers sent with it.
 * @param data Request payload sent as "request"
 */
class AvailabilityCheckRequest(val data: String?) {
    /** Headers sent with the request; the SDK adds its own to this map. */
    val headerMap: HashMap<String, String> = HashMap()
}
