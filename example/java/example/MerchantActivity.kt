package example

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.NetBankingPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiCollectDetails
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiCollectPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import org.json.JSONObject
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest as JsonTransactionRequest

/** A merchant's checkout screen: starts one payment from its launch extras and prints what comes back. */
class MerchantActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra takes the default; a null default, as for appId and phone, leaves the
        // value null.
        val input = { key: String, default: String? -> intent.getStringExtra(key) ?: default }
        PhonePeKt.init(this, input("merchantId", "MERCHANT1")!!, input("appId", null), PhonePeEnvironment.SANDBOX)
        val orderId = input("orderId", "ORDER1")!!
        val token = input("token", "TOKEN1")!!
        val targetApp = input("targetApp", "com.example.upi")!!
        // Five modes are accepted; any other value throws IllegalArgumentException from onCreate
        // before a payment starts.
        when (val mode = input("mode", "UPI_INTENT")) {
            "PAY_PAGE" -> PhonePeKt.startCheckoutPage(this, token, orderId, PAY_REQUEST)
            "JSON" -> {
                val paymentMode = JSONObject().put("type", "UPI_INTENT").put("targetApp", targetApp)
                val json = JSONObject().put("orderId", orderId).put("paymentMode", paymentMode).toString()
                // orderId and targetApp are passed both inside the JSON and as separate arguments.
                PhonePeKt.startTransaction(this, JsonTransactionRequest(orderId, token, json, targetApp), PAY_REQUEST)
            }
            else -> {
                // For UPI_COLLECT a phone extra wins over vpa; the vpa default applies only when
                // phone is absent.
                val paymentMode = when (mode) {
                    "UPI_INTENT" -> UpiIntentPaymentMode(targetApp)
                    "UPI_COLLECT" -> UpiCollectPaymentMode(
                        input("phone", null)?.let { UpiCollectDetails.Phone(it) }
                            ?: UpiCollectDetails.VPA(input("vpa", "someone@bank")!!)
                    )
                    "NET_BANKING" -> NetBankingPaymentMode(input("bankId", "BANK1")!!)
                    else -> throw IllegalArgumentException("unknown mode $mode")
                }
                PhonePeKt.startTransaction(this, TransactionRequest(orderId, token, paymentMode), PAY_REQUEST)
            }
        }
    }

    @Suppress("DEPRECATION") // Bundle.get: the extras may be of any type
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are ignored.
        if (requestCode != PAY_REQUEST) return
        println("resultCode=" + mapOf(RESULT_OK to "RESULT_OK", RESULT_CANCELED to "RESULT_CANCELED")
            .getOrDefault(resultCode, resultCode.toString()))
        // A result with no data or no extras prints only the result code.
        val extras = data?.extras ?: return
        // Keys are sorted so the printed order is the same on every run.
        extras.keySet().sorted().forEach { println("$it=${extras.get(it)}") }
    }

    companion object {
        /**
         * Passed to every start call and checked in onActivityResult.
         */
        const val PAY_REQUEST = 777
    }
}
