package com.valdano.intent.sdk.api.models.transaction.paymentMode

/**
 * How a UPI collect request addresses the payer; the name is sent as "type".
 */
enum class UpiCollectDetailsType {
    /**
     * Renaming a constant changes the "type" value sent.
     */
    VPA,
    PHONE_NUMBER
}
