/*
 * Gives WebView JavaScript a bridge object whose sole exposed method does nothing, plus two tag
 * strings.
 */
package com.valdano.intent.sdk.bridges

import android.webkit.JavascriptInterface

class FakeWebBridgeHandler {
    companion object {
        const val SMS_MANAGER_TAG = "SMSManager"
        const val PERMISSION_MANAGER_TAG = "PermissionManager"
    }

    @JavascriptInterface
    fun fakeMethod() {
    }
}
