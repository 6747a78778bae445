package selmefen

import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest

/**
 * Sends the API-called event for a transaction request given as request JSON.
 */
class JsonTransactionEventSender : EventSender<TransactionRequest>
