/*
 * Holds an expiry month and year as a parcelable value. It is written to a Parcel as two ints and
 * rebuilt from them, and getJsonRepresentation gives an object with month and year keys.
 */
package com.valdano.intent.sdk.api.models

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class Expiry(val month: Int, val year: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Expiry> = object : Parcelable.Creator<Expiry> {
            override fun createFromParcel(parcel: Parcel): Expiry {
                // Arguments are evaluated left to right, so month is read before year, matching
                // the write order in writeToParcel. No range is checked, so a month of 13 passes
                // through unchanged.
                return Expiry(parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Expiry?> {
                return arrayOfNulls(size)
            }
        }
    }

    fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put("month", month)
            put("year", year)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        parcel.writeInt(year)
    }
}
