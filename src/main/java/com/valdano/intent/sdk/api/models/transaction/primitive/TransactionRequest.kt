package com.valdano.intent.sdk.api.models.transaction.primitive

import android.os.Parcel
import android.os.Parcelable
import com.valdano.intent.sdk.api.models.transaction.BaseTransactionRequest

/**
 * Main transaction request containing order id, token and the requestJSON
 * @param orderId Merchant Reference Id
 * @param token Signature of the request
 * @param requestJSON JSON representation of the specific transaction request.
 * @param targetAppPackageName Package Name of the Target UPI App
 */

class TransactionRequest(
    override val orderId: String,
    override val token: String,
    val requestJSON: String,
    val targetAppPackageName: String? = null
) : BaseTransactionRequest(orderId, token), Parcelable {
    /**
     * The output includes requestJSON and the parent's text, so it can be long and carries the
     * full request body.
     */
    override fun toString(): String {
        return "targetAppPackageName = $targetAppPackageName | requestJSON = $requestJSON | ${super.toString()}"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order; createFromParcel reads them back positionally in
     * the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeString(token)
        dest.writeString(requestJSON)
        // Only targetAppPackageName may be null; writeString keeps the null so it reads back as
        // null.
        dest.writeString(targetAppPackageName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionRequest> =
            object : Parcelable.Creator<TransactionRequest> {
                // The first three reads are asserted non-null because those fields are
                // non-nullable; a missing value throws here.
                override fun createFromParcel(source: Parcel): TransactionRequest {
                    return TransactionRequest(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()
                    )
                }

                override fun newArray(size: Int): Array<TransactionRequest?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
