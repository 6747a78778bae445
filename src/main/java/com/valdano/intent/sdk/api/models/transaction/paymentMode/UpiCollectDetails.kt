/*
 * Represents UPI collect details as one of two nested parcelable subclasses, VPA or Phone. Each
 * subclass parcels only its single string, because the subclass chosen fixes the type. Each one
 * builds its JSON by adding its own field to the base object, which holds the type name. The base
 * class declares no CREATOR, so each subclass is rebuilt through its own CREATOR.
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

abstract class UpiCollectDetails(val type: UpiCollectDetailsType): Parcelable{
    open fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put("type", type.name)
        }
    }

    companion object

    /**
     * Its JSON has two keys: "type", from UpiCollectDetailsType.VPA's name, and "vpa", holding the
     * given string unchecked.
     */
    data class VPA(val vpa: String): UpiCollectDetails(UpiCollectDetailsType.VPA), Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(vpa)
        }

        override fun getJsonRepresentation(): JSONObject {
            return super.getJsonRepresentation().apply {
                put("vpa", vpa)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VPA> = object : Parcelable.Creator<VPA> {
                override fun createFromParcel(parcel: Parcel): VPA {
                    // Reads back the single string that writeToParcel wrote. A null string fails
                    // at !! with a NullPointerException.
                    return VPA(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<VPA?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Mirrors VPA, but the type is UpiCollectDetailsType.PHONE_NUMBER and the field is
     * phoneNumber.
     */
    data class Phone(val phoneNumber: String): UpiCollectDetails(UpiCollectDetailsType.PHONE_NUMBER), Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(phoneNumber)
        }

        /**
         * Keeps the base "type" key and adds "phoneNumber". The number's format is not checked.
         */
        override fun getJsonRepresentation(): JSONObject {
            return super.getJsonRepresentation().apply {
                put("phoneNumber", phoneNumber)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Phone> = object : Parcelable.Creator<Phone> {
                override fun createFromParcel(parcel: Parcel): Phone {
                    return Phone(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<Phone?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }


}
