/*
 * Chains setter calls onto one B2BPGRequest.Builder that is created at construction; each setter
 * passes its value to that builder and returns this, and build() returns whatever that builder
 * produces.
 */
package com.valdano.intent.sdk.api

import java.util.HashMap

class B2BPGRequestBuilder {
    @JvmField
    val builder: B2BPGRequest.Builder

    init {
        builder = B2BPGRequest.Builder()
    }

    fun setChecksum(checksum: String): B2BPGRequestBuilder {
        builder.checksum(checksum)
        return this
    }

    fun setData(data: String): B2BPGRequestBuilder {
        builder.data(data)
        return this
    }

    fun setUrl(apiUrl: String): B2BPGRequestBuilder {
        builder.apiUrl(apiUrl)
        return this
    }

    fun callbackUrl(callbackUrl: String): B2BPGRequestBuilder {
        builder.callbackUrl(callbackUrl)
        return this
    }

    fun setHeaders(headers: HashMap<String, String>): B2BPGRequestBuilder {
        builder.headers(headers)
        return this
    }

    fun build(): B2BPGRequest {
        return builder.build()
    }
}
