/*
 * A NET_BANKING payment mode that carries a bank id. Only bankId is parceled because the
 * constructor fixes the type. Its JSON adds bankId to the base object that holds the type.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class NetBankingPaymentMode(val bankId: String): PaymentMode(B2bPgPaymentModeType.NET_BANKING), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetBankingPaymentMode> = object : Parcelable.Creator<NetBankingPaymentMode> {
            override fun createFromParcel(parcel: Parcel): NetBankingPaymentMode {
                return NetBankingPaymentMode(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NetBankingPaymentMode?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun getJsonRepresentation(): JSONObject {
        // Builds on the base object, so bankId "ABC" gives {"type":"NET_BANKING","bankId":"ABC"}.
        return super.getJsonRepresentation().apply {
            put("bankId", bankId)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Must stay the only value written, because createFromParcel reads exactly one string.
        parcel.writeString(bankId)
    }
}
