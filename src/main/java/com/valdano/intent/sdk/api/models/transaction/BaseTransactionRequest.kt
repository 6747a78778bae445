/*
 * Base for transaction requests: it holds orderId, token and a mutable headers map, and toString
 * shows only orderId.
 */
package com.valdano.intent.sdk.api.models.transaction

abstract class BaseTransactionRequest(
    open val orderId: String,
    open val token: String,
) {
    var headers: Map<String, String> = LinkedHashMap()
    override fun toString(): String {
        return "orderId = $orderId"
    }
}
