/*
 * Turns a boolean check result into the string "VALID" or "INVALID"; getValidityStatus never
 * returns UNKNOWN.
 */
package com.valdano.intent.sdk.api

@MerchantAPI
enum class UserValidityStatus(val value: String) {
    VALID("VALID"),
    INVALID("INVALID"),
    UNKNOWN("UNKNOWN");

    companion object {
        fun getValidityStatus(status: Boolean): String {
            return if (status) {
                VALID.value
            } else {
                INVALID.value
            }
        }
    }
}
