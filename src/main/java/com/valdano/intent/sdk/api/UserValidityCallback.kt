package com.valdano.intent.sdk.api

/**
 * Receives the user check result as one of the UserValidityStatus string values, not the enum
 * itself.
 */
@MerchantAPI
interface UserValidityCallback {
    /**
     * Provides the UserValidityStatus response.
     */
    fun onResponse(phonePeUserStatus: String)
}
