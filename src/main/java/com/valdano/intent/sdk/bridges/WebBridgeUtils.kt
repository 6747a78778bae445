/*
 * Builds the Base64 payload the SDK hands to web code: a JSON object holding the response code, an
 * optional message and an "os" value of "Android".
 */
package com.valdano.intent.sdk.bridges

import android.util.Base64
import com.valdano.intent.sdk.bridges.models.SDKTOWebResponse
import java.nio.charset.Charset
import org.json.JSONObject

object WebBridgeUtils {
    @JvmStatic
    fun createSDKToWebResponse(code: SDKTOWebResponse, message: String? = null): String {
        return JSONObject()
            .put("code", code)
            .apply {
                // A null message leaves out the "message" key entirely.
                if (message != null) {
                    put("message", message)
                }
            }
            .put("os", "Android")
            .toString()
            .toByteArray(Charset.forName("UTF-8"))
            .let {
                // NO_WRAP keeps the result on one line.
                Base64.encodeToString(it, Base64.NO_WRAP)
            }
    }
}
