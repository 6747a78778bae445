/*
 * A UPI collect payment mode that adds payer details and an optional message to the base
 * payment-mode JSON and round-trips through an Android Parcel.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * A UPI collect request to the payer given in [details] (a VPA or a phone number)
 *
 */
data class UpiCollectPaymentMode(
    val details: UpiCollectDetails,
    val message: String? = null
) : PaymentMode(B2bPgPaymentModeType.UPI_COLLECT), Parcelable {

    override fun getJsonRepresentation(): JSONObject {
        val jsonObject = super.getJsonRepresentation()
        jsonObject.put("details", details.getJsonRepresentation())
        // org.json's put with a null value removes the key, so a null message leaves out the
        // message field.
        jsonObject.put("message", message)
        return jsonObject
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel: details, then message.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(details, flags)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpiCollectPaymentMode> =
            object : Parcelable.Creator<UpiCollectPaymentMode> {
                // The type is not parceled because the constructor fixes UPI_COLLECT; the !!
                // throws on null details.
                override fun createFromParcel(source: Parcel): UpiCollectPaymentMode =
                    UpiCollectPaymentMode(
                        source.readParcelable(UpiCollectPaymentMode::class.java.classLoader)!!,
                        source.readString()
                    )

                override fun newArray(size: Int): Array<UpiCollectPaymentMode?> = arrayOfNulls(size)
            }
    }
}
