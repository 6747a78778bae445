package com.valdano.intent.sdk.api

import android.os.Parcel
import android.os.Parcelable

/**
 * A B2B PG pay request, made with [Builder].
 * @param data Request payload sent as "request"
 * @param apiUrl API path; null selects the default pay path
 * @param checksum Checksum of the request
 * @param callbackUrl URL the merchant's server is called back on
 * @param headerMap Headers sent with the request; the SDK adds its own to this map
 */
class B2BPGRequest private constructor(
    val data: String?,
    val apiUrl: String?,
    val checksum: String?,
    val callbackUrl: String?,
    val headerMap: HashMap<String, String>
) : Parcelable {

    class Builder {
        private var data: String? = null
        private var apiUrl: String? = null
        private var checksum: String? = null
        private var callbackUrl: String? = null
        private var headers: HashMap<String, String> = HashMap()

        /**
         * Each setter returns the builder for chaining; a later call overwrites an earlier value.
         */
        fun checksum(checksum: String) = apply { this.checksum = checksum }

        fun data(data: String) = apply { this.data = data }

        fun apiUrl(apiUrl: String) = apply { this.apiUrl = apiUrl }

        fun callbackUrl(callbackUrl: String) = apply { this.callbackUrl = callbackUrl }

        /**
         * Replaces the map rather than merging; build then adds its two headers to that same map.
         */
        fun headers(headers: HashMap<String, String>) = apply { this.headers = headers }

        /** The checksum and callback URL travel as the X-VERIFY and X-CALLBACK-URL headers. */
        fun build(): B2BPGRequest = B2BPGRequest(data, apiUrl, checksum, callbackUrl, headers.apply {
            // Only non-null values are added, and they overwrite caller headers of the same name.
            checksum?.let { put("X-VERIFY", it) }
            callbackUrl?.let { put("X-CALLBACK-URL", it) }
        })
    }

    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel; the headers follow as a count and pairs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(data)
        parcel.writeString(apiUrl)
        parcel.writeString(checksum)
        parcel.writeString(callbackUrl)
        // The count comes first so createFromParcel knows how many pairs to read.
        parcel.writeInt(headerMap.size)
        headerMap.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<B2BPGRequest> = object : Parcelable.Creator<B2BPGRequest> {
            override fun createFromParcel(parcel: Parcel): B2BPGRequest {
                val data = parcel.readString()
                val apiUrl = parcel.readString()
                val checksum = parcel.readString()
                val callbackUrl = parcel.readString()
                val headers = HashMap<String, String>()
                repeat(parcel.readInt()) {
                    // writeToParcel writes only non-null keys and values, so these reads hold for
                    // parcels it made.
                    headers[parcel.readString()!!] = parcel.readString()!!
                }
                // The headers already hold X-VERIFY and X-CALLBACK-URL from build, so they are not
                // added again.
                return B2BPGRequest(data, apiUrl, checksum, callbackUrl, headers)
            }

            override fun newArray(size: Int): Array<B2BPGRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
