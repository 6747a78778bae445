package com.valdano.intent.sdk.bridges.models

/**
 * Codes sent to the web page; the constant name is the wire value, so renaming one changes what
 * the page receives.
 */
enum class SDKTOWebResponse {
    APP_INTENT_LAUNCH_SUCCESS,
    APP_INTENT_LAUNCH_FAILED,
    GENERIC_EXCEPTION,
    RESULT_OK,
    RESULT_CANCELLED
}
