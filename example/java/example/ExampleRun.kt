package example

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.webkit.WebView
import app.lornevo.parent.BankPageFragment
import app.lornevo.payment.LorneVoBridgeHandler
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.PaymentServer

/**
 * Runs [MerchantActivity] against the payment-server stand-in and plays the other programs: the
 * target UPI app and the web page. Inputs: -Dmode, -DtargetApp, -Dvpa, -Dphone, -DbankId, -Dtoken,
 * -DorderId, -DmerchantId, -DappId.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        val server = PaymentServer().apply { start() }
        System.setProperty("com.valdano.android.sdk.baseUrl", server.baseUrl())
        try {
            pay()
        } finally {
            server.stop()
        }
    }

    private fun pay() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(context, MerchantActivity::class.java)
        // Only properties that are set become extras; for the rest MerchantActivity uses its own
        // defaults.
        listOf("mode", "targetApp", "vpa", "phone", "bankId", "token", "orderId", "merchantId", "appId")
            .forEach { key -> System.getProperty(key)?.let { launch.putExtra(key, it) } }

        // The target UPI app is installed and opens upi: links.
        val upiApp = (System.getProperty("targetApp") ?: "com.example.upi").let { ComponentName(it, "$it.Pay") }
        // Without this activity and its filter, a upi: VIEW intent would resolve to no installed
        // app.
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(upiApp)
            addIntentFilterForActivity(upiApp, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("upi")
            })
        }

        val merchant = Robolectric.buildActivity(MerchantActivity::class.java, launch).setup().get()
        // This pops the intent the merchant sent to the SDK; it is kept so the SDK's result can be
        // routed back in the last step.
        val toSdk = shadowOf(merchant).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(B2bPgActivity::class.java, toSdk.intent).setup().get()
        // Waits for one of three outcomes: the SDK finished, it started the UPI app, or it showed
        // the bank page. The peek leaves the started intent for the pop below.
        idleUntil { sdk.isFinishing || shadowOf(sdk).peekNextStartedActivityForResult() != null || webView(sdk) != null }

        shadowOf(sdk).nextStartedActivityForResult?.let { started ->
            val link = started.intent.data!!
            println("UPI app ${started.intent.`package`} opened $link")
            // Echoes the link's tr parameter as txnRef so the answer names the same transaction.
            val answer = "txnId=UPI1&responseCode=00&Status=SUCCESS&txnRef=${link.getQueryParameter("tr")}"
            shadowOf(sdk).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("response", answer))
        }
        webView(sdk)?.let { web ->
            println("web view loaded ${shadowOf(web).lastLoadedUrl}")
            val page = shadowOf(web).getJavascriptInterface("lorneVoBridgeHandler") as LorneVoBridgeHandler
            page.onCancel("""{"statusCode":"PAYMENT_SUCCESS","transactionId":"WEB1"}""")
        }
        idleUntil { sdk.isFinishing }
        // Delivers the SDK's result to the merchant as Android would, matched to the intent it
        // sent.
        shadowOf(merchant).receiveResult(toSdk.intent, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
    }

    private fun webView(sdk: B2bPgActivity): WebView? =
        sdk.supportFragmentManager.fragments.filterIsInstance<BankPageFragment>().firstOrNull()?.binding?.webView

    /** Runs the main looper until [done] holds; the stand-in answers on other threads. */
    private fun idleUntil(done: () -> Boolean) {
        // After 10 seconds it gives up silently and the caller continues with whatever state was
        // reached.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
