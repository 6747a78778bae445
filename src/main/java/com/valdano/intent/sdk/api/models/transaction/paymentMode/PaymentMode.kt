/*
 * Base for payment modes. Each mode carries a fixed type, and its JSON starts with that type's
 * name under the key "type".
 */
package com.valdano.intent.sdk.api.models.transaction.paymentMode

import android.os.Parcelable
import org.json.JSONObject

abstract class PaymentMode(val type: B2bPgPaymentModeType): Parcelable {
    companion object {
        const val TYPE = "type"
    }

    open fun getJsonRepresentation(): JSONObject {
        return JSONObject().apply {
            put(TYPE, type.name)
        }
    }
}
