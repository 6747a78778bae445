package selmefen

import com.valdano.intent.sdk.api.models.transaction.TransactionRequest

/**
 * Sends the API-called event for a transaction request with a payment mode.
 */
class TransactionEventSender : EventSender<TransactionRequest>
