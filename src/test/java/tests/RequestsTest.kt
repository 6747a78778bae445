package tests

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import app.config.ApiRequestStrategy
import app.merchant.aidl.MerchantBridge
import app.otp.state.PhonePeContext
import base.SdkContext
import com.valdano.intent.sdk.api.AvailabilityCheckRequest
import com.valdano.intent.sdk.api.B2BPGRequest
import com.valdano.intent.sdk.api.B2BPGRequestBuilder
import com.valdano.intent.sdk.api.CheckPhonePeAvailabilityInternalCallback
import com.valdano.intent.sdk.api.TransactionRequest
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import raldario.ApiResultListener
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import stubs.PaymentServer
import testutil.StandIn

@RunWith(RobolectricTestRunner::class)
class RequestsTest {
    private val server = StandIn.server
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var factory: ObjectFactory
    private lateinit var strategy: ApiRequestStrategy

    @Before
    fun setUp() {
        // Reset before building a fresh factory, so flags set through an earlier test's factory do
        // not carry into this one.
        ObjectFactory.flushMapStore()
        SdkHelper.objectFactory = null
        factory = ObjectFactory(app)
        strategy = factory[ApiRequestStrategy::class.java]
    }

    /**
     * Flags use the same "com.valdano.android.sdk." prefix as the AppId key below and the baseUrl
     * property StandIn sets.
     */
    private fun flag(name: String, on: Boolean) = factory.put("com.valdano.android.sdk.$name", on)

    /**
     * Keeps whichever callback fires; send waits until one of the two fields is set.
     */
    private class Answer : ApiResultListener {
        var ok: String? = null
        var failure: Pair<String?, Int>? = null
        override fun onSuccess(data: String?) { ok = data }
        override fun onFailure(error: String?, errorCode: Int) { failure = error to errorCode }
    }

    /** Runs [call] and returns the listener's answer with the request the stand-in got. */
    private fun send(call: (ApiResultListener) -> Unit): Pair<Answer, PaymentServer.Request> {
        // Only requests after this index belong to this call. Event posts are skipped, so the
        // request under test is the last other one.
        val from = server.requests.size
        val answer = Answer()
        call(answer)
        // idleUntil gives up after 10 s without failing; a missing answer then shows as a failed
        // !! or last {} below.
        StandIn.idleUntil { answer.ok != null || answer.failure != null }
        return answer to server.requests.drop(from).last { !it.path.endsWith("/events") }
    }

    @Test
    fun debitPostsTheRequestWithHeadersAndHandsBackTheAnswer() {
        factory.put("com.valdano.android.sdk.AppId", "app-1")
        val request = TransactionRequest("cGF5", null).apply { headerMap["X-MERCHANT-ID"] = "M1" }
        val (answer, seen) = send { strategy.debit(request, SdkContext.DEFAULT, it) }

        assertEquals("POST /v4/debit", "${seen.method} ${seen.path}")
        val body = JSONObject(seen.body)
        assertEquals("cGF5", body.getString("request"))
        // SdkContext.DEFAULT is sent as an empty object; with a null context the key is left out
        // (checked in the next test).
        assertEquals(0, body.getJSONObject("sdkContext").length())
        assertEquals("M1", seen.headers["X-MERCHANT-ID"])
        assertEquals("app-1", seen.headers["X-APP-ID"])
        assertEquals(app.packageName, seen.headers["X-MERCHANT-APP-ID"])
        assertEquals(ObjectFactory.sessionId, seen.headers["X-SDK-SESSION-ID"])
        val result = JSONObject(answer.ok!!)
        assertEquals("/v4/debit" to "cGF5", result.getString("endpoint") to result.getString("received"))

        // A host app whose manifest names no version sends the "unknown" default.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = null
        assertEquals("unknown", send { strategy.debit(request, SdkContext.DEFAULT, it) }.second.headers["X-APP-VERSION"])
    }

    @Test
    fun debitUrlFollowsSimulatorFlagsAndCallerPathAndFailuresReachOnFailure() {
        flag("isSimulator", true)
        // An empty apiUrl ("") counts as no path, so the default /v4/debit is used with the
        // sandbox prefix.
        val (_, simulator) = send { strategy.debit(TransactionRequest("a", ""), null, it) }
        assertEquals("/apis/pg-sandbox/v4/debit", simulator.path)
        assertFalse(JSONObject(simulator.body).has("sdkContext"))
        // Each flag is switched off before the next is set, so each assertion sees one environment
        // flag.
        flag("isSimulator", false)
        flag("isSimulatorStage", true)
        assertEquals("/apis/pg-sandbox/v4/debit", send { strategy.debit(TransactionRequest("a", null), null, it) }.second.path)

        flag("isSimulatorStage", false)
        flag("isUAT", true)
        // With isUAT, a caller path replaces /v4/debit and gets no prefix.
        val (notFound, custom) = send { strategy.debit(TransactionRequest("a", "/v9/none"), null, it) }
        assertEquals("/v9/none", custom.path)
        assertEquals(404, notFound.failure!!.second)
        val (rejected, empty) = send { strategy.debit(TransactionRequest(null, null), null, it) }
        assertEquals("{}", empty.body)
        assertEquals(400, rejected.failure!!.second)
        assertTrue(rejected.failure!!.first!!.contains("BAD_REQUEST"))
    }

    @Test
    fun builtRequestReachesPayB2BWithChecksumAndCallbackUrl() {
        val built = B2BPGRequestBuilder().setData("Ym9keQ==").setChecksum("sum###1")
            .callbackUrl("https://merchant.payments.example/cb").setHeaders(hashMapOf("X-MERCHANT-ID" to "M1")).build()
        // The V1 flow hands the request on in an Intent, so it must come back whole from a parcel.
        val request = Parcel.obtain().run {
            built.writeToParcel(this, 0)
            // Rewind before reading; otherwise createFromParcel starts at the end of what was
            // written.
            setDataPosition(0)
            B2BPGRequest.CREATOR.createFromParcel(this).also { recycle() }
        }
        // apiUrl stays null when setUrl is never called.
        assertEquals(
            listOf("Ym9keQ==", null, "sum###1", "https://merchant.payments.example/cb"),
            listOf(request.data, request.apiUrl, request.checksum, request.callbackUrl)
        )
        val (answer, seen) = send { strategy.payB2B(request, SdkContext.DEFAULT, it) }

        // Unlike debit, payB2B's default path carries the /apis/hermes prefix.
        assertEquals("POST /apis/hermes/pg/v1/pay", "${seen.method} ${seen.path}")
        assertEquals("Ym9keQ==", JSONObject(seen.body).getString("request"))
        // The checksum is sent as X-VERIFY and the callback URL as X-CALLBACK-URL.
        assertEquals(
            listOf("sum###1", "https://merchant.payments.example/cb", "M1"),
            listOf(seen.headers["X-VERIFY"], seen.headers["X-CALLBACK-URL"], seen.headers["X-MERCHANT-ID"])
        )
        assertEquals("/pg/v1/pay", JSONObject(answer.ok!!).getString("endpoint"))

        // The stage simulator alone selects the sandbox path; the caller's path is kept.
        flag("isSimulatorStage", true)
        val (failed, sandbox) = send { strategy.payB2B(B2BPGRequestBuilder().setUrl("/pg/v9/none").build(), null, it) }
        assertEquals("/apis/pg-sandbox/pg/v9/none", sandbox.path)
        assertEquals(404, failed.failure!!.second)
    }

    @Test
    fun checkAvailabilityUsesTheMainHostAndReportsBothOutcomes() {
        // The simulator is on, yet the path checked below has no /apis/pg-sandbox prefix.
        flag("isSimulator", true)
        fun ask(request: AvailabilityCheckRequest, state: PhonePeContext?): Pair<List<Any?>, PaymentServer.Request> {
            val from = server.requests.size
            var got: List<Any?>? = null
            strategy.checkAvailability(request, SdkContext.DEFAULT, state, object : CheckPhonePeAvailabilityInternalCallback {
                override fun onSuccess(isAvailable: Boolean, responseCode: String?) { got = listOf("onSuccess", isAvailable, responseCode) }
                override fun onFailure(isAvailable: Boolean, errorCode: String) { got = listOf("onFailure", isAvailable, errorCode) }
            })
            StandIn.idleUntil { got != null }
            return got!! to server.requests.drop(from).last { !it.path.endsWith("/events") }
        }
        val request = AvailabilityCheckRequest("cGF5").apply { headerMap["X-MERCHANT-ID"] = "M1" }
        // The state object is sent as a third body field beside request and sdkContext.
        val (result, seen) = ask(request, PhonePeContext().apply { put("flow", "V1") })

        assertEquals("/v3/availabilitycheck", seen.path)
        val body = JSONObject(seen.body)
        // request, sdkContext and the state object given
        assertEquals(
            setOf("cGF5", "{}", "{\"flow\":\"V1\"}"),
            body.keys().asSequence().map { body.get(it).toString() }.toSet()
        )
        assertEquals(3, body.length())
        assertEquals("M1", seen.headers["X-MERCHANT-ID"])
        // Success comes with a null response code.
        assertEquals(listOf("onSuccess", true, null), result)

        val (failure, rejected) = ask(AvailabilityCheckRequest(null), null)
        assertEquals(listOf("sdkContext"), JSONObject(rejected.body).keys().asSequence().toList())
        assertEquals(listOf("onFailure", false, "400"), failure)
    }

    @Test
    fun v1FlowPaysThroughPayB2BAndReturnsTheMerchantResult() {
        // The activity takes the factory and the request from extras; "V1" selects the flow that
        // calls payB2B.
        fun run(request: B2BPGRequest): Pair<Int, Intent> {
            val intent = Intent(app, B2bPgActivity::class.java)
                .putExtra("data_factory", factory)
                .putExtra("request", request)
                .putExtra("KEY_B2B_PG_FLOW", "V1")
            return StandIn.merchantResult(Robolectric.buildActivity(B2bPgActivity::class.java, intent).setup().get())
        }
        val from = server.requests.size
        val (paidCode, paid) = run(B2BPGRequestBuilder().setData("Ym9keQ==").setChecksum("sum###1").build())

        // single: the V1 flow must send exactly one pay request.
        val sent = server.requests.drop(from).single { it.path.endsWith("/pg/v1/pay") }
        assertEquals("/apis/hermes/pg/v1/pay", sent.path)
        assertEquals("Ym9keQ==", JSONObject(sent.body).getString("request"))
        assertEquals("sum###1", sent.headers["X-VERIFY"])
        // The stand-in's answer names nothing to open, so the payment ends as collect: OK.
        assertEquals(Activity.RESULT_OK to "OK", paidCode to paid.getStringExtra("key_txn_result"))

        val (failedCode, failed) = run(B2BPGRequestBuilder().build())
        assertEquals(Activity.RESULT_CANCELED, failedCode)
        assertEquals("ERROR_B2B_API_RETURNED_ERROR", failed.getStringExtra("key_error_code"))
        assertTrue(failed.getStringExtra("key_error_result")!!.contains("BAD_REQUEST"))
    }

    @Test
    fun merchantBridgeProxyRoundTripsOverABinder() {
        // The merchant's service runs in another program; this Binder plays it.
        val merchant = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // Any other code goes to Binder's own handling; 1 is the first AIDL transaction
                // code, used for requestMerchantData.
                if (code != 1) return super.onTransact(code, data, reply, flags)
                // Checks the interface token the proxy writes first; a different descriptor makes
                // this throw.
                data.enforceInterface("com.valdano.app.external.sdksupport.MerchantBridge")
                // The three strings are read in argument order.
                val args = List(3) { data.readString() }
                if (args[0] == "FAIL") {
                    // The proxy's readException rethrows this on the caller's side, message
                    // included.
                    reply!!.writeException(IllegalStateException("no merchant data"))
                } else {
                    reply!!.writeNoException()
                    reply.writeString(args.joinToString("|"))
                }
                return true
            }
        }
        val bridge = MerchantBridge.Stub.Proxy(merchant)

        assertEquals("EVENT|INFO|hello", bridge.requestMerchantData("EVENT", "INFO", "hello"))
        val error = assertThrows(IllegalStateException::class.java) { bridge.requestMerchantData("FAIL", "INFO", "x") }
        assertEquals("no merchant data", error.message)
    }
}
