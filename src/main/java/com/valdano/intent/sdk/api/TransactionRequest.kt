package com.valdano.intent.sdk.api

/**
 * A debit request: the request payload, an optional API path and the headers sent with it.
 * @param data Request payload sent as "request"
 * @param apiUrl API path; null or empty selects the default debit path
 */
class TransactionRequest(val data: String?, val apiUrl: String?) {
    /** Headers sent with the request; the SDK adds its own to this map. */
    val headerMap: HashMap<String, String> = HashMap()
}
