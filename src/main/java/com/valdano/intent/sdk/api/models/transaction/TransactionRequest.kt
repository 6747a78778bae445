/*
 * A transaction request that adds a PaymentMode to the base orderId and token. It is parceled as
 * two strings followed by the nested payment mode. headers is not written, so a rebuilt request
 * starts with an empty map.
 */
package com.valdano.intent.sdk.api.models.transaction

import android.os.Parcel
import android.os.Parcelable
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PaymentMode

class TransactionRequest(
    override val orderId: String,
    override val token: String,
    val paymentMode: PaymentMode
) : BaseTransactionRequest(orderId, token), Parcelable {

    companion object CREATOR : Parcelable.Creator<TransactionRequest> {
        override fun createFromParcel(parcel: Parcel): TransactionRequest {
            // Reads orderId, token and then the payment mode, in write order. This class's loader
            // resolves the concrete PaymentMode subclass recorded by writeParcelable. A null at
            // any step throws at !!.
            return TransactionRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(TransactionRequest::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<TransactionRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // The token is left out of this text.
        return "paymentMode = ${paymentMode.type} | ${super.toString()}"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(token)
        parcel.writeParcelable(paymentMode, flags)
    }
}
