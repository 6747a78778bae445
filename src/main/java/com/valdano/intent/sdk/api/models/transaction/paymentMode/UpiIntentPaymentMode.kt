/*
 * A UPI intent payment mode naming the target app, which adds that name to the base payment-mode
 * JSON and round-trips through an Android Parcel.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A payment option for a target UPI app to start the transaction
 *
 */
data class UpiIntentPaymentMode(
    val targetApp: String
) : PaymentMode(B2bPgPaymentModeType.UPI_INTENT), Parcelable {

    /**
     * Adds targetApp to the base JSON, e.g. {"type":"UPI_INTENT","targetApp":"..."}.
     */
    override fun getJsonRepresentation(): JSONObject {
        return super.getJsonRepresentation().apply {
            put("targetApp", targetApp)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only targetApp is written; the UPI_INTENT type comes back from the constructor, not the
        // parcel.
        dest.writeString(targetApp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpiIntentPaymentMode> =
            object : Parcelable.Creator<UpiIntentPaymentMode> {
                // The !! throws if the parcel holds a null string where targetApp is expected.
                override fun createFromParcel(source: Parcel): UpiIntentPaymentMode =
                    UpiIntentPaymentMode(source.readString()!!)

                override fun newArray(size: Int): Array<UpiIntentPaymentMode?> = arrayOfNulls(size)
            }
    }
}
