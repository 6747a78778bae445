package com.valdano.intent.sdk.api

import torvirix.syncConfigAndStartEventBatching
import torvirix.SdkEventReporter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.flow.parse.B2bPgV2RequestInternal
import app.payment.PpeLogger
import app.payment.SdkCommand
import com.valdano.intent.sdk.api.models.PhonePeEnvironment
import com.valdano.intent.sdk.api.models.transaction.TransactionRequest
import com.valdano.intent.sdk.api.models.transaction.paymentMode.PayPagePaymentMode
import com.valdano.intent.sdk.api.models.transaction.paymentMode.UpiIntentPaymentMode
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import sdk.core.ObjectFactory
import sdk.core.SdkHelper
import selmefen.JsonTransactionEventSender
import selmefen.TransactionEventSender
import java.util.UUID

/**
 * Entry point of the SDK
 */
object PhonePeKt {

    @JvmField
    val logTag: String = PhonePeKt::class.java.simpleName

    /**
     * Initialize the SDK
     *
     * @param context Context for initializing the SDK
     * @param merchantId Merchant ID
     * @param appId *Optional* App ID
     * @param phonePeEnvironment Environment to use
     * @param enableLogging enable logging
     * @return initialization status
     */
    @MerchantAPI
    @JvmStatic
    @JvmOverloads
    fun init(
        context: Context,
        merchantId: String,
        appId: String? = null,
        phonePeEnvironment: PhonePeEnvironment = PhonePeEnvironment.RELEASE,
        enableLogging: Boolean = false
    ): Boolean {
        // Only PhonePeInitException is caught here; any other exception propagates to the caller.
        return try {
            PpeLogger.verboseEnabled = enableLogging
            PpeLogger.logger = PpeLogger.PpeAndroidLogger()
            PpeLogger.info(
                SdkEventReporter.logTag,
                "initializing SDK with mid = $merchantId, env = $phonePeEnvironment"
            )
            val objectFactory = ObjectFactory(context)

            // store singleton instance of ObjectFactory
            SdkHelper.objectFactory = objectFactory
            // Read before the map store is flushed, so the earlier init state survives the flush
            // and is stored again under SDK_INIT_SUCCESS.
            var isSdkPreviouslyInitialised = SdkHelper.isSdkInitialized()
            PpeLogger.info(
                SdkEventReporter.logTag,
                "was sdk initialized before : $isSdkPreviouslyInitialised"
            )
            // Flush the map store
            ObjectFactory.flushMapStore()

            // store flag indicating SDK initialisation status
            SdkHelper.getObjectFactory().put("SDK_INIT_SUCCESS", isSdkPreviouslyInitialised)

            // generating flow ID
            SdkHelper.setFlowId(
                objectFactory,
                "FLOW${UUID.randomUUID()}"
            )

            SdkEventReporter.configureSdk(
                objectFactory,
                merchantId,
                phonePeEnvironment,
                appId
            )

            PpeLogger.info(
                SdkEventReporter.logTag,
                "SDK initialized, flow id = ${objectFactory["flowId"] as String? ?: ""}"
            )

            SdkEventReporter.sendInitEvent(objectFactory)
            // Config and events are synced only on a first init that has a non-empty app ID; a
            // repeat init or a missing app ID skips the sync.
            if (appId.isNullOrEmpty() || isSdkPreviouslyInitialised) {
                PpeLogger.info(SdkEventReporter.logTag, "not syncing config and events in init")
            } else {
                PpeLogger.info(SdkEventReporter.logTag, "syncing config and events in init")
                // The sync runs on the IO dispatcher and is not awaited, so init returns true
                // before it finishes, and a failure inside it does not change the result.
                CoroutineScope(Dispatchers.IO).launch {
                    syncConfigAndStartEventBatching(objectFactory)
                }
            }
            // Set to true only after every step above succeeded; a PhonePeInitException leaves the
            // earlier value in place and init returns false.
            SdkHelper.getObjectFactory().put("SDK_INIT_SUCCESS", true)
            true
        } catch (e: PhonePeInitException) {
            PpeLogger.error(SdkEventReporter.logTag, e.message)
            false
        }
    }

    /**
     * Start a transaction
     * @param activity Activity for transaction
     * @param request Transaction Request
     * @param requestCode Request code to identify your transaction request. This request code will be returned in onActivityResult
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(activity: Activity, request: TransactionRequest, requestCode: Int) {
        PpeLogger.info(logTag, "starting transaction with request = $request")

        // Reads the ObjectFactory stored by init, so init must run before any transaction.
        val objectFactory = SdkHelper.getObjectFactory()

        // The token is put into the shared map store before the activity starts, where the config
        // sync reads it for token auth.
        objectFactory.put("KEY_PRIMER_TOKEN", request.token)

        val eventSender = TransactionEventSender()
        val orderId = request.orderId
        val targetApp = if (request.paymentMode is UpiIntentPaymentMode) {
            request.paymentMode.targetApp
        } else null
        val paymentModeType: String = request.paymentMode.type.name
        val requestString = request.toString()

        eventSender.sendApiCalledEvent(
            objectFactory,
            orderId,
            targetApp,
            paymentModeType,
            requestString,
            SdkCommand.PG_PAY_V2
        )


        PpeLogger.info("B2bPgV2Impl", "preparing intent")
        val internalRequest = B2bPgV2RequestInternal(
            request.token,
            request.paymentMode.getJsonRepresentation().toString(),
            request.paymentMode.type.name,
            request.headers
        )

        val bundle = Bundle()
        bundle.putParcelable("data_factory", objectFactory)
        bundle.putParcelable("request", internalRequest)
        bundle.putString("openIntentWithApp", targetApp)
        bundle.putString("KEY_B2B_PG_FLOW", "V2")
        val intent = Intent(activity, B2bPgActivity::class.java)
        intent.putExtras(bundle)
        // CLEAR_TOP with SINGLE_TOP reuses an existing B2bPgActivity on top of the task instead of
        // stacking a second payment screen.
        intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        PpeLogger.info(logTag, "starting activity with $requestCode request code")
        activity.startActivityForResult(intent, requestCode)

    }

    /**
     * Start a transaction
     * @param activity Activity for transaction
     * @param request Transaction Request
     * @param requestCode Request code to identify your transaction request. This request code will be returned in onActivityResult
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startTransaction(
        activity: Activity,
        request: com.valdano.intent.sdk.api.models.transaction.primitive.TransactionRequest,
        requestCode: Int
    ) {
        PpeLogger.info(
            logTag,
            "starting transaction with order id = ${request.orderId} " +
                    "and targetAppPackageName = ${request.targetAppPackageName}"
        )

        val objectFactory = SdkHelper.getObjectFactory()

        objectFactory.put("KEY_PRIMER_TOKEN", request.token)

        val eventSender = JsonTransactionEventSender()
        val orderId = request.orderId

        // A malformed request JSON or a missing paymentMode object falls back to an empty type, so
        // the event is still sent.
        val paymentModeType: String = try {
            JSONObject(request.requestJSON)
                .optJSONObject("paymentMode")
                .optString("type", "")
        } catch (e: Exception) {
            PpeLogger.error("B2bPgV2SimpleImpl", e.message)
            ""
        }

        PpeLogger.info("B2bPgV2SimpleImpl", "extracted paymentModeType = $paymentModeType")

        val targetApp = request.targetAppPackageName

        val requestString = request.toString()

        eventSender.sendApiCalledEvent(
            objectFactory,
            orderId,
            targetApp,
            paymentModeType,
            requestString,
            SdkCommand.PG_PAY_V2_SIMPLE
        )

        PpeLogger.info("B2bPgV2SimpleImpl", "preparing intent")
        // Holds the whole paymentMode object as a string, for example "{\"type\":\"PAY_PAGE\"}",
        // while internalPaymentModeType holds only its type.
        val paymentMode: String = try {
            JSONObject(request.requestJSON)
                .optString("paymentMode", "")
        } catch (e: Exception) {
            PpeLogger.error("B2bPgV2SimpleImpl", e.message)
            ""
        }

        val internalPaymentModeType: String = try {
            JSONObject(request.requestJSON)
                .optJSONObject("paymentMode")
                .optString("type", "")
        } catch (e: Exception) {
            PpeLogger.error("B2bPgV2SimpleImpl", e.message)
            ""
        }

        PpeLogger.info("B2bPgV2SimpleImpl", "extracted paymentModeType = $internalPaymentModeType")

        val internalRequest = B2bPgV2RequestInternal(
            request.token,
            paymentMode,
            internalPaymentModeType,
            request.headers

        )

        val bundle = Bundle()
        bundle.putParcelable("data_factory", objectFactory)
        bundle.putParcelable("request", internalRequest)
        bundle.putString("openIntentWithApp", targetApp)
        bundle.putString("KEY_B2B_PG_FLOW", "V2")
        val intent = Intent(activity, B2bPgActivity::class.java)
        intent.putExtras(bundle)
        intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        PpeLogger.info(logTag, "starting activity with $requestCode request code")
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Start a transaction using Token Payment flow
     * @param activity Activity for transaction
     * @param requestCode Request code to identify your transaction request. This request code will be returned in onActivityResult
     * @param orderId Order ID
     * @param token Token
     */
    @MerchantAPI
    @JvmStatic
    @Throws(PhonePeInitException::class)
    fun startCheckoutPage(activity: Activity, token: String, orderId: String, requestCode: Int) {
        // The checkout page is a transaction with the PayPagePaymentMode, so the request has no
        // target app.
        startTransaction(
            activity,
            TransactionRequest(
                orderId,
                token,
                PayPagePaymentMode
            ),
            requestCode
        )
    }
}
