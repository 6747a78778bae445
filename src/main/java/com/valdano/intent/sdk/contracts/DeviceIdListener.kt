/*
 * Contract for receiving a device identifier string through a single callback.
 */
package com.valdano.intent.sdk.contracts

interface DeviceIdListener {
    fun onDeviceIdAvailable(deviceId: String)
}
