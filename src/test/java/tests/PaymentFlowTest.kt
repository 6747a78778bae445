package tests

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcel
import android.os.Parcelable
import com.valdano.intent.sdk.api.PhonePeKt
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.NetBankingPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiCollectDetails
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiCollectPaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import sdk.core.ObjectFactory
import testutil.StandIn
import com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest as JsonTransactionRequest

/** Pay through PhonePeKt.startTransaction -> B2bPgActivity -> the stand-in's pay answer -> the merchant's result. */
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {
    private val server = StandIn.server
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun initSdk() {
        ObjectFactory.flushMapStore()
        // Every test pays in the RELEASE environment.
        PhonePeKt.init(app, "MID7", null, PhonePeEnvironment.RELEASE)
    }

    /** The merchant starts [start]; the screen is built from the intent the SDK sent, after a trip through a Parcel. */
    private fun pay(start: (Activity) -> Unit): ActivityController<B2bPgActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        val sent = shadowOf(host).nextStartedActivityForResult
        // Each test passes 41 to startTransaction, and the SDK must launch with the merchant's own
        // request code.
        assertEquals(41, sent.requestCode)
        // The screen gets its intent back from a Parcel, so every extra must survive writeToParcel
        // as on a real launch.
        return Robolectric.buildActivity(B2bPgActivity::class.java, parcelled(sent.intent)).setup()
    }

    private fun parcelled(intent: Intent): Intent {
        val p = Parcel.obtain()
        intent.writeToParcel(p, 0)
        p.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(p).also { p.recycle() }
    }

    /** Another program: a UPI app that answers upi:// links. */
    private fun installUpiApp(pkg: String) {
        val cn = ComponentName(pkg, "$pkg.Pay")
        val spm = shadowOf(app.packageManager)
        // CATEGORY_DEFAULT is needed for an implicit VIEW intent to resolve to this activity.
        spm.addActivityIfNotPresent(cn)
        spm.addIntentFilterForActivity(cn, IntentFilter(Intent.ACTION_VIEW).apply {
            addDataScheme("upi"); addCategory(Intent.CATEGORY_DEFAULT)
        })
    }

    /**
     * The Authorization header carries the token, which picks this test's calls out of all the
     * server's requests.
     */
    private fun payRequests(token: String) = server.requests.filter { it.path.endsWith("/v2/sdk/pay") && it.headers["Authorization"] == token }

    /**
     * Payment events carry the order id as their flowId.
     */
    private fun eventsOf(orderId: String) = server.events.mapNotNull { it as? Map<*, *> }.filter { it["flowId"] == orderId }.map { it["eventName"] }

    @Test
    fun typedUpiIntentOpensTargetAppAndReturnsItsAnswer() {
        installUpiApp("org.upi.one")
        val a = pay { PhonePeKt.startTransaction(it, TransactionRequest("ORD1", "tok-1", UpiIntentPaymentMode("org.upi.one")), 41) }.get()
        // The UPI app is launched only after the pay answer arrives.
        StandIn.idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        val req = payRequests("tok-1").single()
        assertTrue(req.path.endsWith("/apis/b2b-pg/payments/v2/sdk/pay"))
        val mode = JSONObject(req.body).getJSONObject("paymentMode")
        assertEquals("UPI_INTENT" to "org.upi.one", mode.getString("type") to mode.getString("targetApp"))
        // X-MERCHANT-APP-ID is the host app's package name.
        assertEquals(app.packageName, req.headers["X-MERCHANT-APP-ID"])
        val launched = shadowOf(a).nextStartedActivityForResult
        assertEquals("org.upi.one", launched.intent.`package`)
        // %40 is the URL-encoded '@' in the pa parameter.
        assertTrue(launched.intent.dataString!!.startsWith("upi://pay?pa=${app.packageName}%40payments.example&"))

        shadowOf(a).receiveResult(launched.intent, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        val (code, data) = StandIn.merchantResult(a)
        assertEquals(Activity.RESULT_OK, code)
        assertEquals("SUCCESS", JSONObject(data.getStringExtra("key_txn_result")!!).getString("Status"))
        StandIn.idleUntil { "B2B_PG_MERCHANT_RESULT_SENT" in eventsOf("ORD1") }
        assertTrue(eventsOf("ORD1").containsAll(listOf("SDK_API_CALLED", "B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS",
            "B2B_PG_UPI_APP_RETURNED_RESULT", "B2B_PG_MERCHANT_RESULT_SENT")))
    }

    @Test
    fun jsonUpiIntentWithMerchantHeadersAndAppCancelled() {
        installUpiApp("org.upi.two")
        val request = JsonTransactionRequest("ORD2", "tok-2", """{"paymentMode":{"type":"UPI_INTENT"}}""", "org.upi.two")
        // Headers set by the merchant are sent along on the pay call.
        request.headers = mapOf("X-MERCHANT-ID" to "shop9")
        val a = pay { PhonePeKt.startTransaction(it, request, 41) }.get()
        StandIn.idleUntil { shadowOf(a).peekNextStartedActivityForResult() != null }
        assertEquals("shop9", payRequests("tok-2").single().headers["X-MERCHANT-ID"])
        val launched = shadowOf(a).nextStartedActivityForResult
        assertEquals("org.upi.two", launched.intent.`package`)
        // The pa in the answer follows the merchant header rather than the package name.
        assertTrue("pa=shop9%40payments.example" in launched.intent.dataString!!)

        shadowOf(a).receiveResult(launched.intent, Activity.RESULT_CANCELED, null)
        val (code, data) = StandIn.merchantResult(a)
        assertEquals(Activity.RESULT_CANCELED, code)
        // The app's own "Status" extra is passed through on success. On cancel the SDK builds the
        // result itself, with a lowercase "status" key.
        assertEquals("FAILED", JSONObject(data.getStringExtra("key_txn_result")!!).getString("status"))
    }

    @Test
    fun upiCollectEndsOk() {
        val mode = UpiCollectPaymentMode(UpiCollectDetails.VPA("pay@bank"), "for tea")
        val a = pay { PhonePeKt.startTransaction(it, TransactionRequest("ORD3", "tok-3", mode), 41) }.get()
        // Collect launches no app: the pay answer alone ends the flow with "OK".
        val (code, data) = StandIn.merchantResult(a)
        assertEquals(Activity.RESULT_OK, code)
        assertEquals("OK", data.getStringExtra("key_txn_result"))
        val sent = JSONObject(payRequests("tok-3").single().body).getJSONObject("paymentMode")
        assertEquals("""{"type":"VPA","vpa":"pay@bank"}""", sent.getJSONObject("details").toString())
        assertEquals("for tea", sent.getString("message"))
        StandIn.idleUntil { "B2B_PG_MERCHANT_RESULT_SENT" in eventsOf("ORD3") }
        assertTrue("B2B_PG_HANDLE_COLLECT" in eventsOf("ORD3"))
    }

    @Test
    fun errorPathsEndCancelledWithTheirCode() {
        // Every error path ends with RESULT_CANCELED and puts the error code in the data.
        fun error(a: B2bPgActivity): Intent = StandIn.merchantResult(a).let { (code, data) -> assertEquals(Activity.RESULT_CANCELED, code); data }

        // The stand-in refuses the mode: the API's error body goes back.
        var data = error(pay { PhonePeKt.startTransaction(it, JsonTransactionRequest("ORD4", "tok-4", """{"paymentMode":{"type":"CARD"}}"""), 41) }.get())
        assertEquals("ERROR_B2B_API_RETURNED_ERROR", data.getStringExtra("key_error_code"))
        assertTrue("unsupported paymentMode.type: CARD" in data.getStringExtra("key_error_result")!!)
        // Intent answer for an app that is not installed.
        data = error(pay { PhonePeKt.startTransaction(it, TransactionRequest("ORD5", "tok-5", UpiIntentPaymentMode("org.absent")), 41) }.get())
        assertEquals("ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME", data.getStringExtra("key_error_code"))
        // Intent answer with no target app anywhere.
        data = error(pay { PhonePeKt.startTransaction(it, JsonTransactionRequest("ORD6", "tok-6", """{"paymentMode":{"type":"UPI_INTENT"}}"""), 41) }.get())
        assertEquals("ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL", data.getStringExtra("key_error_code"))
        // A saved answer that is not JSON.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PhonePeKt.startTransaction(host, TransactionRequest("ORD7", "tok-7", PayPagePaymentMode), 41)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        // Copying the intent lets each case start from the same launch. A saved answer that is not
        // JSON fails before any pay call.
        data = error(Robolectric.buildActivity(B2bPgActivity::class.java, Intent(intent).putExtra("B2B_PG_Response", "<html>")).setup().get())
        assertEquals("ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE", data.getStringExtra("key_error_code"))
        assertEquals("<html>", data.getStringExtra("key_error_result"))
        assertTrue(payRequests("tok-7").isEmpty())
        // No flow extra.
        data = error(Robolectric.buildActivity(B2bPgActivity::class.java, Intent(intent).apply { removeExtra("KEY_B2B_PG_FLOW") }).setup().get())
        assertEquals("ERROR_SDK_INTERNAL_ERROR_NO_PG_VM", data.getStringExtra("key_error_code"))
        // Without a flow there is nothing to report beyond the code.
        assertNull(data.getStringExtra("key_error_result"))
    }

    @Test
    fun recreatedScreenUsesSavedAnswerWithoutSecondCallOrLaunch() {
        installUpiApp("org.upi.three")
        val c = pay { PhonePeKt.startTransaction(it, TransactionRequest("ORD8", "tok-8", UpiIntentPaymentMode("org.upi.three")), 41) }
        StandIn.idleUntil { shadowOf(c.get()).peekNextStartedActivityForResult() != null }
        val launched = shadowOf(c.get()).nextStartedActivityForResult
        // After recreation the view model still holds pgResponse, so no second pay call or launch
        // should happen.
        c.recreate()
        val a = c.get()
        // Room for a second call, were one made.
        repeat(15) { Thread.sleep(20); ShadowLooper.idleMainLooper() }
        assertEquals(1, payRequests("tok-8").size)
        assertNull(shadowOf(a).nextStartedActivityForResult)
        assertTrue(a.viewModel.pgResponse!!.contains("upi://pay"))
        // The result of the first screen's launch is delivered to the recreated screen.
        shadowOf(a).receiveResult(launched.intent, Activity.RESULT_OK, Intent().putExtra("Status", "SUCCESS"))
        assertEquals(Activity.RESULT_OK, StandIn.merchantResult(a).first)
    }

    @Test
    fun modelsSurviveParcelling() {
        fun <T : Parcelable> roundTrip(v: T, creator: Parcelable.Creator<T>): T {
            val p = Parcel.obtain()
            v.writeToParcel(p, 0)
            p.setDataPosition(0)
            return creator.createFromParcel(p).also { p.recycle() }
        }
        // Every payment mode is covered, including the PayPagePaymentMode object.
        for (mode in listOf(UpiIntentPaymentMode("org.upi"), NetBankingPaymentMode("BANK1"), PayPagePaymentMode,
            UpiCollectPaymentMode(UpiCollectDetails.Phone("9999999999")), UpiCollectPaymentMode(UpiCollectDetails.VPA("a@b")))) {
            val back = roundTrip(TransactionRequest("O", "T", mode), TransactionRequest.CREATOR)
            // Modes are compared through their JSON form.
            assertEquals(listOf("O", "T", mode.getJsonRepresentation().toString()),
                listOf(back.orderId, back.token, back.paymentMode.getJsonRepresentation().toString()))
        }
        assertEquals("""{"type":"PHONE_NUMBER","phoneNumber":"1"}""", UpiCollectDetails.Phone("1").getJsonRepresentation().toString())
        val json = roundTrip(JsonTransactionRequest("O", "T", "{}", null), JsonTransactionRequest.CREATOR)
        // A null targetAppPackageName stays null through the Parcel.
        assertEquals(listOf("O", "T", "{}", null), listOf(json.orderId, json.token, json.requestJSON, json.targetAppPackageName))
    }
}
