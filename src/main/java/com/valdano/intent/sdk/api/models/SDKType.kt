package com.valdano.intent.sdk.api.models

/**
 * Kind of SDK build; its lower-case name is stored as "sdkType".
 */
enum class SDKType {
    /**
     * Stored as "native", its lower-case name.
     */
    NATIVE
}
