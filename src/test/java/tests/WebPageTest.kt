package tests

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.util.Base64
import android.webkit.ConsoleMessage
import android.webkit.WebView
import app.lornevo.parent.BankPageFragment
import app.lornevo.payment.LorneVoBridgeHandler
import app.payment.PpeLogger
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.NetBankingPaymentMode
import com.valdano.intent.sdk.bridges.FakeWebBridgeHandler
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import data.RemoteConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sdk.webconsole.WebConsoleLogger
import testutil.StandIn

/** Net banking and checkout: the pay API's web URL opens in the SDK's web view; the page answers through its bridge. */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val server = StandIn.server
    /**
     * A getter, so each use fetches the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initSdk() {
        PhonePeKt.init(app, "MID8", null, PhonePeEnvironment.RELEASE)
    }

    private fun screen(start: (Activity) -> Unit, extra: String? = null): B2bPgActivity {
        // A plain host activity starts the SDK; the screen is then built from the intent it
        // launched for result.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        // When given, the pay response travels in the intent, and no pay request is made (checked
        // by the tok-w4 test).
        extra?.let { intent.putExtra("B2B_PG_Response", it) }
        return Robolectric.buildActivity(B2bPgActivity::class.java, intent).setup().get()
    }

    /**
     * Null until the fragment is added, which openPage waits for.
     */
    private fun page(a: B2bPgActivity) = a.supportFragmentManager.fragments.filterIsInstance<BankPageFragment>().firstOrNull()

    private fun openPage(start: (Activity) -> Unit): Pair<B2bPgActivity, WebView> {
        val a = screen(start)
        StandIn.idleUntil { page(a) != null }
        return a to page(a)!!.binding.webView
    }

    /**
     * The cast fails if anything other than LorneVoBridgeHandler is registered under this name.
     */
    private fun bridge(wv: WebView) = shadowOf(wv).getJavascriptInterface("lorneVoBridgeHandler") as LorneVoBridgeHandler

    /** Callback, error, data, context and response of the last `javascript:` call the SDK loaded into the page. */
    private fun lastCall(wv: WebView): List<String> =
        Regex("""^javascript:(\w+)\('(.*)'  , '(.*)' , '(.*)' , '(.*)'\)$""").find(shadowOf(wv).lastLoadedUrl)!!.groupValues.drop(1)

    /**
     * Bridge answers are Base64 JSON without line breaks.
     */
    private fun decoded(arg: String) = JSONObject(String(Base64.decode(arg, Base64.NO_WRAP)))

    @Test
    fun netBankingPageLoadsAndItsResultReachesMerchant() {
        val (a, wv) = openPage { PhonePeKt.startTransaction(it, TransactionRequest("ORDW1", "tok-w1", NetBankingPaymentMode("BANK1")), 51) }
        // single: exactly one request carries this token.
        val req = server.requests.single { it.headers["Authorization"] == "tok-w1" }
        assertTrue(req.path.endsWith("/apis/b2b-pg/payments/v2/sdk/pay"))
        assertTrue(shadowOf(wv).lastLoadedUrl.startsWith("https://bank1.payments.example/netbanking/pay?ref="))
        assertTrue(wv.settings.javaScriptEnabled)
        assertTrue(shadowOf(wv).webChromeClient is WebConsoleLogger)
        assertTrue(shadowOf(wv).getJavascriptInterface(FakeWebBridgeHandler.SMS_MANAGER_TAG) is FakeWebBridgeHandler)
        assertTrue(shadowOf(wv).getJavascriptInterface(FakeWebBridgeHandler.PERMISSION_MANAGER_TAG) is FakeWebBridgeHandler)

        val pageResult = """{"statusCode":"PAYMENT_SUCCESS","txnId":"T9"}"""
        // onCancel with a success status still ends with RESULT_OK and passes the page's text on
        // unchanged.
        bridge(wv).onCancel(pageResult)
        val (code, data) = StandIn.merchantResult(a)
        assertEquals(Activity.RESULT_OK, code)
        assertEquals(pageResult, data.getStringExtra("key_txn_result"))
    }

    @Test
    fun checkoutPageLoadsAndUserCancelReachesMerchant() {
        val (a, wv) = openPage { PhonePeKt.startCheckoutPage(it, "tok-w2", "ORDW2", 51) }
        assertTrue(server.requests.single { it.headers["Authorization"] == "tok-w2" }.path.endsWith("/apis/b2b-pg/checkout/v2/sdk/pay"))
        assertTrue(shadowOf(wv).lastLoadedUrl.startsWith("https://checkout.payments.example/pay?ref="))

        bridge(wv).onCancel("""{"statusCode":"USER_CANCEL","reason":"back"}""")
        val (code, data) = StandIn.merchantResult(a)
        assertEquals(Activity.RESULT_CANCELED, code)
        // The merchant's result names the key "status", while the page sent "statusCode".
        assertEquals("USER_CANCEL", JSONObject(data.getStringExtra("key_txn_result")!!).getString("status"))
    }

    @Test
    fun pageStartsAppsAndHearsTheAnswers() {
        val (a, wv) = openPage { PhonePeKt.startTransaction(it, TransactionRequest("ORDW3", "tok-w3", NetBankingPaymentMode("BANK2")), 51) }
        val cn = ComponentName("org.upi.web", "org.upi.web.Pay")
        // Without this activity and filter, the upi intent would not resolve and the launch would
        // fail.
        shadowOf(app.packageManager).addActivityIfNotPresent(cn)
        shadowOf(app.packageManager).addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("upi"); addCategory(Intent.CATEGORY_DEFAULT)
        })

        // Resolvable: the page hears of the launch, then of the app's answer.
        bridge(wv).startIntentForResult("ctx1", "upi://pay?pa=a%40b", "org.upi.web", "cb1")
        var call = lastCall(wv)
        // Slots are callback, error, data, context, response; on success error and data are
        // "null".
        assertEquals(listOf("cb1", "null", "null", "ctx1"), call.take(4))
        assertEquals("APP_INTENT_LAUNCH_SUCCESS", decoded(call[4]).getString("code"))
        val started = shadowOf(a).nextStartedActivityForResult
        // Launches from the page use request code 726.
        assertEquals(726, started.requestCode)
        assertEquals("org.upi.web", started.intent.`package`)
        assertEquals("upi://pay?pa=a%40b", started.intent.dataString)
        // The app's result reaches the page under the same callback and context.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        call = lastCall(wv)
        assertEquals(listOf("cb1", "ctx1"), listOf(call[0], call[3]))
        assertEquals("RESULT_OK", decoded(call[4]).getString("code"))

        // Unresolvable: the failure goes in the error slot and nothing starts.
        bridge(wv).startIntentForResult("ctx2", "upi://pay", "org.absent", "cb2")
        call = lastCall(wv)
        assertEquals(listOf("cb2", "null", "ctx2", "null"), listOf(call[0], call[2], call[3], call[4]))
        assertEquals("APP_INTENT_LAUNCH_FAILED", decoded(call[1]).getString("code"))
        assertEquals("INTENT_RESOLVE_ACTIVITY_NULL", decoded(call[1]).getString("message"))
        assertNull(shadowOf(a).nextStartedActivityForResult)
        // A failed launch leaves the screen open.
        assertFalse(a.isFinishing)
    }

    @Test
    fun invalidWebUrlEndsWithUnsupportedUrlError() {
        // Each URL differs from an accepted one in one way: scheme, host, a path word, or port.
        for (url in listOf("http://bank1.payments.example/pay", "https://payments.example/pay", "https://bank1.payments.example/javascript",
                "https://bank1.payments.example:port/pay")) {
            val a = screen({ PhonePeKt.startTransaction(it, TransactionRequest("ORDW4", "tok-w4", NetBankingPaymentMode("BANK1")), 51) },
                """{"webUrl":"$url"}""")
            val (code, data) = StandIn.merchantResult(a)
            assertEquals(Activity.RESULT_CANCELED, code)
            assertEquals("ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR", data.getStringExtra("key_error_code"))
            // The rejected URL itself comes back as the error result.
            assertEquals(url, data.getStringExtra("key_error_result"))
            assertNull(page(a))
        }
        // The response came from the intent extra, so no pay request carries this token.
        assertTrue(server.requests.none { it.headers["Authorization"] == "tok-w4" })
    }

    @Test
    fun consoleLoggerForwardsOnlyWhenWebLogsEnabled() {
        val (_, wv) = openPage { PhonePeKt.startCheckoutPage(it, "tok-w5", "ORDW5", 51) }
        val logger = shadowOf(wv).webChromeClient as WebConsoleLogger
        fun tags(): List<String> {
            ShadowLog.clear()
            // One message per level, five in all.
            ConsoleMessage.MessageLevel.values().forEach { logger.onConsoleMessage(ConsoleMessage("hi", "page.js", 3, it)) }
            return ShadowLog.getLogs().map { it.tag }.filter { it.startsWith("WV_CONSOLE") }
        }
        PpeLogger.verboseEnabled = true
        try {
            // Verbose logging alone forwards nothing; areWebLogsEnabled also has to be set.
            assertEquals(emptyList<String>(), tags())
            RemoteConfig().store.putBoolean(true, "areWebLogsEnabled")
            assertEquals(
                listOf("WV_CONSOLE_PPE_WV_T", "WV_CONSOLE_PPE_WV_L", "WV_CONSOLE_PPE_WV_W", "WV_CONSOLE_PPE_WV_E", "WV_CONSOLE_PPE_WV_D"),
                tags()
            )
        } finally {
            // The flag is static, so it is reset even when an assertion fails.
            PpeLogger.verboseEnabled = false
        }
    }
}
