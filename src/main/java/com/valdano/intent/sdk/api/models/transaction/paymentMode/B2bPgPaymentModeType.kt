/*
 * Lists the four payment mode kinds, and each constant is parceled by its name.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable

enum class B2bPgPaymentModeType: Parcelable {
    UPI_INTENT, UPI_COLLECT, NET_BANKING, PAY_PAGE;

    companion object CREATOR : Parcelable.Creator<B2bPgPaymentModeType> {
        override fun createFromParcel(parcel: Parcel): B2bPgPaymentModeType {
            // Rebuilds the constant from the name written by writeToParcel. An unknown name makes
            // valueOf throw IllegalArgumentException, and a null string throws at !!.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<B2bPgPaymentModeType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
