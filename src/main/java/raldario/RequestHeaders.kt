/*
 * Fills a caller-supplied mutable map with content-type, channel, source, app, OS, device and
 * session headers. It then asks the device id helper for an id, adds the device-id headers inside
 * that callback, and hands the same map to the listener. The listener is invoked only from the
 * fetchDeviceId callback. Callers should therefore wait for onHeadersReady rather than read the
 * map as soon as addHeaders returns.
 */
package raldario

import android.os.Build
import com.valdano.intent.sdk.contracts.DeviceIdListener
import sdk.core.ObjectFactory
import java.util.Locale
import kotlin.jvm.JvmStatic
import app.payment.DeviceInfoProvider

object RequestHeaders {

    @JvmStatic
    fun addHeaders(objectFactory: ObjectFactory, headers: MutableMap<String, String>, listener: HeadersListener) {
        val deviceInfoProvider = objectFactory.get(DeviceInfoProvider::class.java)
        headers.put("Content-Type", "application/json")
        headers.put("X-CHANNEL-ID", "phonepe_android_sdk")
        headers.put("X-SOURCE-VERSION", "3.0.0-1555978-SNAPSHOT")
        // Stays "unknown" if the package lookup throws or versionName is null.
        var appVersion = "unknown"
        try {
            appVersion = deviceInfoProvider.context.packageManager
                .getPackageInfo(deviceInfoProvider.context.packageName, 0).versionName ?: appVersion
        } catch (e: Exception) {
            // keep the default version
        }
        headers.put("X-APP-VERSION", appVersion)
        headers.put("X-OS-VERSION", DeviceInfoProvider.getOsVersion())
        headers.put("X-DEVICE-MODEL", Build.MODEL)
        headers.put("X-DEVICE-MANUFACTURER", DeviceInfoProvider.getManufacturer())
        var packageName: String? = null
        try {
            packageName = deviceInfoProvider.context.packageManager
                .getPackageInfo(deviceInfoProvider.context.packageName, 0).packageName
        } catch (e: Exception) {
            // left null
        }
        headers.put("X-MERCHANT-APP-ID", packageName!!)
        headers.put("X-SOURCE", "sdk")
        headers.put("X-SOURCE-PLATFORM", "android")
        // Gets the same OS version value as X-OS-VERSION.
        headers.put("X-SOURCE-PLATFORM-VERSION", DeviceInfoProvider.getOsVersion())
        headers.put("X-SDK-SESSION-ID", ObjectFactory.sessionId)
        // A missing factory entry gives an empty id, and the check below then leaves out the
        // X-APP-ID header.
        val appId: String = if (objectFactory["com.valdano.android.sdk.AppId"] != null) {
            objectFactory["com.valdano.android.sdk.AppId"] as String
        } else {
            ""
        }
        if (appId.isNotEmpty()) {
            headers.put("X-APP-ID", appId)
        }
        deviceInfoProvider.deviceIdHelper.fetchDeviceId(false, object : DeviceIdListener {
            override fun onDeviceIdAvailable(deviceId: String) {
                // An empty id still reaches the listener, just without the device headers.
                if (deviceId.isNotEmpty()) {

                    headers.put("X-DEVICE-ID", deviceId)

                    // UPI device id: ids longer than 35 chars lose their dashes and are upper-cased, then cut to 35
                    var upiDeviceId: String = deviceId
                    // Example: a 36-character id with 4 dashes becomes 32 upper-case characters
                    // and is kept whole. A 30-character id keeps its dashes and its case.
                    if (upiDeviceId.length > 35) {
                        upiDeviceId = upiDeviceId.replace("-", "").uppercase(Locale.getDefault())
                    }
                    headers.put("X-DEVICE-UPI-ID", upiDeviceId.substring(0, Math.min(35, upiDeviceId.length)))
                }
                // Passes the caller's own map, which now holds any device headers that were added.
                listener.onHeadersReady(headers)
            }
        })
    }

    /**
     * Callback that receives the finished header map after device id handling is done.
     */
    interface HeadersListener {
        fun onHeadersReady(headers: Map<String, String>)
    }
}
