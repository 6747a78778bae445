/*
 * The PAY_PAGE payment mode, as a single object that has no data of its own.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

object PayPagePaymentMode: PaymentMode(B2bPgPaymentModeType.PAY_PAGE), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads and discards this one int, so reads and writes stay the same
        // size. Unparceling always returns this same object instance.
        parcel.writeInt(1)
    }

    @JvmField
    val CREATOR = object : Parcelable.Creator<PayPagePaymentMode> {
        override fun createFromParcel(parcel: Parcel): PayPagePaymentMode {
            parcel.readInt()
            return PayPagePaymentMode
        }

        override fun newArray(size: Int): Array<PayPagePaymentMode?> {
            return arrayOfNulls(size)
        }
    }

}
