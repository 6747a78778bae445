/*
 * Runs a B2B payment-gateway screen. onCreate picks a view model from the flow extra. It then
 * either reuses a payment response passed in or restored, or starts the API call, and observes
 * uiState. handleApiResponse acts on each state: errors finish with an error code, intent
 * responses launch the target app for a result, web URL responses attach a bank page fragment, and
 * result states finish the activity with a result. A second path serves the web page:
 * startIntentForResult keeps the page's callback in webIntentData, and onActivityResult answers
 * that callback through sendResultToWeb. deepLinkLaunched and the view model's pgResponse go into
 * the saved-instance bundle, so recreation neither relaunches the app nor repeats the API call.
 */
package com.valdano.intent.sdk.ui.b2bPg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.lornevo.parent.BankPageFragment
import com.valdano.intent.sdk.bridges.WebBridgeUtils
import com.valdano.intent.sdk.bridges.models.SDKTOWebResponse
import com.valdano.intent.sdk.bridges.models.WebIntentData
import sdk.core.SdkHelper
import app.lornevo.payment.LorneVoActivity
import app.flow.parse.B2bPgFlowParser
import flow.B2bPgFlowType
import alnetor.ApiResponse
import alnetor.PgUiState
import app.payment.EventManager
import app.payment.BridgeEventReporter
import app.payment.PpeLogger
import app.payment.SdkServiceKey
import app.payment.WebViewUrlValidator
import util.ActivityResultParser
import util.FlowTypeMapper
import base.JsonParser
import util.JsonResponseMap
import viewmodel.B2bPgBaseViewModel
import viewmodel.B2bPgFlowViewModel
import viewmodel.B2bPgViewModel

class B2bPgActivity : LorneVoActivity() {

    /**
     * Context and callback of the web-page request whose activity is running under
     * START_INTENT_REQUEST. It is set in startIntentForResult and cleared once onActivityResult
     * has answered. Null at result time means there is no request to answer, so only a
     * WEB_INTENT_DATA_EMPTY event is sent.
     */
    private var webIntentData: WebIntentData? = null

    /**
     * Assigned in onCreate before any observer or callback touches it. ViewModelProvider hands
     * back the same instance when the activity is recreated, so API state survives configuration
     * changes.
     */
    lateinit var viewModel: B2bPgBaseViewModel
    /**
     * True once the target app has been launched under APP_INTENT_REQUEST. The flag is restored
     * from the bundle, so a recreated activity that receives the same IntentResponse again does
     * not launch a second time.
     */
    private var deepLinkLaunched: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the flow extra no view model can be chosen, so the activity finishes as
        // cancelled with ERROR_SDK_INTERNAL_ERROR_NO_PG_VM and returns before anything else runs.
        val flow = intent?.getStringExtra(KEY_B2B_PG_FLOW)
        if (flow == null) {
            PpeLogger.error(TAG, "KEY_B2B_PG_FLOW key not found in intent extras")
            finishWithError(
                errorCode = "ERROR_SDK_INTERNAL_ERROR_NO_PG_VM",
                error = null
            )
            return
        } else {
            PpeLogger.info(TAG, "init pg vm of flow $flow")
            // The when below has no else branch. It compiles only because PAY and INTENT cover
            // every value mapFlowType can return.
            val flowType = B2bPgFlowParser.parseFlow(flow)
            val sdkInternalInputExtras = intent.extras

            // Skips creation when viewModel already holds an instance, so a second pass through
            // this code keeps the existing one.
            if (!this::viewModel.isInitialized) {
                viewModel = when (FlowTypeMapper.mapFlowType(flowType)) {
                    B2bPgFlowType.PAY -> {
                        // Each factory receives the shared objectFactory and the whole intent
                        // extras bundle. The view models read their inputs from those extras.
                        ViewModelProvider(
                            this,
                            B2bPgViewModel.B2bPgViewModelFactory(
                                objectFactory, sdkInternalInputExtras
                            )
                        ).get(B2bPgViewModel::class.java)
                    }
                    B2bPgFlowType.INTENT -> {
                        ViewModelProvider(
                            this,
                            B2bPgFlowViewModel.B2bPgFlowViewModelFactory(
                                objectFactory, sdkInternalInputExtras
                            )
                        ).get(B2bPgFlowViewModel::class.java)

                    }
                }
            }
        }

        // The response extra lets a caller pass an existing PAY response, so no new API call is
        // made.
        var b2bPgPaymentResponse: String? =
            intent.getStringExtra(KEY_B2B_PG_RESPONSE)

        // A saved value overrides the intent extra. onSaveInstanceState writes the key only for a
        // non-blank response, so when it is absent getString falls back to the intent value.
        if (savedInstanceState != null) {
            deepLinkLaunched = savedInstanceState.getBoolean(KEY_DEEPLINK_LAUNCHED, false)
            b2bPgPaymentResponse = savedInstanceState.getString(KEY_B2B_PG_RESPONSE, b2bPgPaymentResponse)
        }

        // Stored on the view model so onSaveInstanceState can persist it and the view model can
        // use it.
        viewModel.pgResponse = b2bPgPaymentResponse

        // Null or blank means there is no response yet. For example, "  " starts the API call,
        // while any JSON text is handed to handleExistingResponse.
        if (b2bPgPaymentResponse.isNullOrBlank()) {
            PpeLogger.info("PgBaseVm", "starting PG API call")
            viewModel.startPgApiCall()
        } else {
            PpeLogger.info("PgBaseVm", "PAY API response detected, not making API call")
            viewModel.handleExistingResponse(apiResponseString = b2bPgPaymentResponse)
        }

        // LiveData gives a newly registered observer the current value, so after recreation the
        // last state is handled again. The deepLinkLaunched check guards against exactly that
        // replay.
        viewModel.uiState.observe(this) { state ->
            handleApiResponse(this, state)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_DEEPLINK_LAUNCHED, deepLinkLaunched)
        // Reads viewModel, so this relies on onCreate having assigned it.
        val currentResponse = viewModel.pgResponse
        if (!currentResponse.isNullOrBlank()) {
            outState.putString(KEY_B2B_PG_RESPONSE, currentResponse)
        }
    }

    /**
     * Bridge entry called for a web page. The page gets its launch callback first, and the
     * launched activity's own result arrives later in onActivityResult under START_INTENT_REQUEST.
     * If the activity is finishing, no callback is sent, but webIntentData stays set.
     */
    override fun startIntentForResult(context: String?, intentUrl: String, packageName: String?, callback: String?) {
        try {
            webIntentData = WebIntentData(context, callback)
            val uri = Uri.parse(intentUrl)
            PpeLogger.debug(TAG, String.format("request activity start for result for uri = {%s}.", uri))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // A null package lets any app that handles the VIEW intent take it. A given package
            // restricts resolution to that app.
            if (packageName != null) {
                intent.setPackage(packageName)
            }
            if (!isFinishing) {
                PpeLogger.debug(TAG, String.format("starting activity for intent = {%s}.", intent))
                // resolveActivity returns null when no installed activity can handle the intent.
                // The page is then told APP_INTENT_LAUNCH_FAILED instead of starting anything.
                if (intent.resolveActivity(packageManager) != null) {

                    val result = WebBridgeUtils.createSDKToWebResponse(
                        SDKTOWebResponse.APP_INTENT_LAUNCH_SUCCESS, null
                    )

                    BridgeEventReporter.reportBridgeInvokeResponse("SUCCESS", result)
                    // On success the payload travels in the response argument with error null. The
                    // failure branches below do the opposite, putting it in error and leaving
                    // response null.
                    sendResultToWeb(callback, null, null, context, result)
                    startActivityForResult(intent, START_INTENT_REQUEST)
                } else {
                    val errorMsg = "INTENT_RESOLVE_ACTIVITY_NULL"
                    BridgeEventReporter.reportBridgeInvokeResponse("FAILED", errorMsg)
                    sendResultToWeb(
                        callback, WebBridgeUtils.createSDKToWebResponse(
                            SDKTOWebResponse.APP_INTENT_LAUNCH_FAILED, errorMsg
                        ), null, context, null)
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing, reporting or starting is turned into a GENERIC_EXCEPTION
            // callback, so the page always gets an answer unless the activity is finishing.
            BridgeEventReporter.reportBridgeInvokeResponse("FAILED", e.localizedMessage)
            sendResultToWeb(callback, WebBridgeUtils.createSDKToWebResponse(
                SDKTOWebResponse.GENERIC_EXCEPTION, e.localizedMessage
            ), null, context, null)
        }
    }

    override fun sendResultToWeb(
        callback: String?,
        error: String?,
        data: String?,
        context: String?,
        response: String?
    ) {
        val objectFactory = objectFactory
        val serviceKey = objectFactory[SdkServiceKey::class.java]
        // Each argument is escaped and wrapped in single quotes. String.format renders a null
        // argument as the text null, so callback "cb" with only data missing yields cb('…' ,
        // 'null' , …). The callback name itself is inserted unescaped.
        val script = String.format(
            "javascript:%s('%s'  , '%s' , '%s' , '%s')",
            callback,
            escapeJsString(error),
            escapeJsString(data),
            escapeJsString(context),
            escapeJsString(response)
        )
        // No script runs when the activity is finishing or when pageScriptRunner is null.
        if (!isFinishing) {
            lorneVoViewModel.pageScriptRunner?.runScript(script)
        }
    }

    /**
     * Two request codes arrive here. APP_INTENT_REQUEST ends the payment with the target app's
     * result, and START_INTENT_REQUEST answers the web page that asked for an intent.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == APP_INTENT_REQUEST) {
            // Only RESULT_CANCELED counts as cancellation. RESULT_OK and any custom code are
            // treated as not cancelled.
            val userCancelledTransaction = resultCode == Activity.RESULT_CANCELED
            val activityResultParsed = ActivityResultParser.parse(data)
            val txnFailureNode = viewModel.objectFactory.getNode("FAILED")
            // When the returned intent cannot be parsed, the JSON of the FAILED node is used
            // instead. If that node is missing too, the result is null.
            val resultStr = activityResultParsed?.toString() ?: txnFailureNode?.toJsonString()
            val targetPackageName = viewModel.targetPackageName
            val returnResultAnalyticsProps = mapOf(
                "response" to resultStr,
                "isUserCancelled" to userCancelledTransaction,
                "targetPackageName" to targetPackageName
            )

            // Analytics failures are caught and logged, so the result below is still delivered.
            try {
                val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
                val returnResultAnalytics = analyticsService.createEvent(
                    "B2B_PG_UPI_APP_RETURNED_RESULT"
                )
                returnResultAnalyticsProps.forEach {
                    returnResultAnalytics.put(it.key, it.value)
                }
                analyticsService.sendEvent(returnResultAnalytics)
            } catch (e: Exception) {
                PpeLogger.error("EventDebug", "error in send event", e)
            }

            // Setting the state hands it to the observer registered in onCreate. handleApiResponse
            // then finishes with RESULT_OK or RESULT_CANCELED carrying key_txn_result.
            viewModel.uiState.value = PgUiState.ResultState(
                result = resultStr,
                isCancelled = userCancelledTransaction
            )
        } else if (requestCode == START_INTENT_REQUEST) {
            if (webIntentData != null) {
                val userCancelledTransaction = resultCode == Activity.RESULT_CANCELED
                val activityResultParsed = ActivityResultParser.parse(data)

                val txnFailureNode = objectFactory.getNode("FAILED")
                val resultStr = activityResultParsed?.toString() ?: txnFailureNode.toJsonString()

                // A cancelled result forwards the result string with RESULT_CANCELLED. Any other
                // result code sends RESULT_OK with no payload, so the parsed data is not passed to
                // the page.
                val bridgeResponse = if (userCancelledTransaction) {
                    WebBridgeUtils.createSDKToWebResponse(
                        SDKTOWebResponse.RESULT_CANCELLED,
                        resultStr
                    )
                } else {
                    WebBridgeUtils.createSDKToWebResponse(
                        SDKTOWebResponse.RESULT_OK,
                        null
                    )
                }

                sendResultToWeb(
                    webIntentData?.callback, null,
                    null, webIntentData?.context, bridgeResponse
                )

                BridgeEventReporter.reportCallbackReturned(
                    bridgeResponse,
                    webIntentData?.context,
                    webIntentData?.callback
                )

                // Cleared so a later START_INTENT_REQUEST result with no new request takes the
                // else branch.
                webIntentData = null
            } else {
                try {
                    val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
                    val event = analyticsService.createEvent("WEB_INTENT_DATA_EMPTY")
                    analyticsService.sendEvent(event)
                } catch (e: Exception) {
                    PpeLogger.error("EventDebug", "error in send event", e)
                }
            }
        }
    }

    private fun escapeJsString(value: String?): String? {
        if (value == null) return null
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '\\' -> sb.append("\\\\")
                '\'' -> sb.append("\\'")
                '"' -> sb.append("\\\"")
                '\n' -> sb.append("\\n")
                '\r' -> sb.append("\\r")
                '<', '>', '%', '&', '\u2028', '\u2029' -> sb.append(String.format("\\u%04X", c.code))
                else -> if (c < ' ') sb.append(String.format("\\u%04X", c.code)) else sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Analytics and SDK events from the page are accepted and ignored on this screen.
     */
    override fun onAnalytics(eventName: String, eventType: String, analyticsJson: String) {
    }

    override fun onSdkEvent(eventName: String, eventType: String, eventValue: String) {
    }

    /**
     * Ends the payment from the web view's result JSON. A statusCode of exactly USER_CANCEL
     * becomes a cancelled result built from the USER_CANCEL node. Anything else, including a
     * missing statusCode, passes the raw JSON on as a successful result.
     */
    override fun onCancel(webViewResult: String) {
        val resultMap = JsonParser.fromJsonString(
            webViewResult,
            viewModel.objectFactory,
            JsonResponseMap::class.java
        )

        val statusCode = resultMap?.get("statusCode") as String?
        val resultString: String?
        val isCancelled: Boolean
        // A LITERAL pattern with matches() needs the whole input to equal the status code.
        // USER_CANCEL matches, while USER_CANCELLED or user_cancel do not.
        val statusCodePattern = statusCode?.toRegex(RegexOption.LITERAL)

        if (statusCodePattern != null && statusCodePattern.matches("USER_CANCEL")) {
            resultString = viewModel.objectFactory.getNode("USER_CANCEL")?.toJsonString()
            isCancelled = true
        } else {
            resultString = webViewResult
            isCancelled = false
        }

        // postValue queues the state for the main thread, so this works from whichever thread
        // calls onCancel. The observer then finishes the activity.
        viewModel.uiState.postValue(PgUiState.ResultState(resultString, isCancelled))

        try {
            val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
            val webviewResultsAnalytics = analyticsService.createEvent(
                "B2B_PG_WEB_VIEW_RESULT"
            )
            webviewResultsAnalytics.put(
                "webViewResult",
                webViewResult
            )
            analyticsService.sendEvent(webviewResultsAnalytics)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
    }

    /**
     * Every error exit goes through here with RESULT_CANCELED. key_error_code is always set, and
     * key_error_result only when error is non-null.
     */
    private fun finishWithError(errorCode: String, error: String?) {
        val intent = Intent()
        intent.putExtra("key_error_code", errorCode)
        if (error != null) {
            intent.putExtra("key_error_result", error)
        }
        finishWithResult(Activity.RESULT_CANCELED, intent)
    }

    /**
     * Tracks the final merchant app result before finishing the Activity.
     *
     * @param resultCode Requested Activity result code.
     * @param intent Result intent returned to the host app.
     */
    private fun finishWithResult(resultCode: Int, intent: Intent) {
        // Extras are logged as their Bundle text, or an empty string when the intent has none.
        val paymentFinishedProps = mapOf(
            "resultCode" to resultCode.toString(),
            "intentExtras" to (intent.extras?.toString() ?: "")
        )
        try {
            val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
            val paymentFinishedAnalytics = analyticsService.createEvent(
                "B2B_PG_MERCHANT_RESULT_SENT"
            )
            paymentFinishedProps.forEach {
                paymentFinishedAnalytics.put(it.key, it.value)
            }
            analyticsService.sendEvent(paymentFinishedAnalytics)
        } catch (e: Exception) {
            PpeLogger.error("EventDebug", "error in send event", e)
        }
        // setResult runs after the analytics attempt. Because that attempt catches its own
        // exceptions, the result is always set and the activity always finishes.
        setResult(resultCode, intent)
        finish()
    }

    companion object {
        /**
         * Separate codes let onActivityResult tell the payment app launch apart from a launch the
         * web page asked for.
         */
        private const val APP_INTENT_REQUEST = 725
        private const val START_INTENT_REQUEST = 726
        private const val TAG = "PgActivity"
        private const val KEY_DEEPLINK_LAUNCHED = "deeplink_launched"
        private const val KEY_B2B_PG_FLOW = "KEY_B2B_PG_FLOW"
        /**
         * This key names both the intent extra and the saved-instance entry for the payment
         * response.
         */
        private const val KEY_B2B_PG_RESPONSE = "B2B_PG_Response"

        /**
         * Kept in the companion and given the activity explicitly. It reads and writes the
         * activity's private members, viewModel and deepLinkLaunched.
         */
        private fun handleApiResponse(
            activity: B2bPgActivity,
            state: PgUiState
        ) {
            when (state) {
                is PgUiState.ApiResponseState -> {
                    val apiResponse = state.apiResponse
                    PpeLogger.info(TAG, "handling api response: $apiResponse")
                    when (apiResponse) {
                        is ApiResponse.ApiFailureResponse -> {
                            activity.finishWithError(
                                errorCode = "ERROR_B2B_API_RETURNED_ERROR",
                                error = apiResponse.errorMessage
                            )
                        }

                        is ApiResponse.ResponseParseErrorResponse -> {
                            activity.finishWithError(
                                errorCode = "ERROR_SDK_NOT_ABLE_TO_PARSE_B2B_RESPONSE",
                                error = apiResponse.rawResponse
                            )
                        }

                        is ApiResponse.IntentResponse -> {
                            // A blank package finishes with an error. Otherwise a launch that
                            // already happened ends handling here.
                            val targetPackageName = apiResponse.targetAppPackageName
                            val intentUri = Uri.parse(apiResponse.intentUrl)

                            if (targetPackageName.isNullOrBlank()) {
                                activity.viewModel.logIntentError(
                                    intentUriString = intentUri.toString(),
                                    targetPackageName = targetPackageName,
                                    errorReason = "TARGET_APP_PACKAGE_NAME_NULL"
                                )
                                PpeLogger.info(TAG, "Target app package name is null")
                                activity.finishWithError(
                                    errorCode = "ERROR_TARGET_APP_PACKAGE_NAME_IS_NULL",
                                    error = null
                                )
                            } else if (activity.deepLinkLaunched) {
                                PpeLogger.info(TAG, "app intent was already launched")
                                return
                            }

                            // After finishWithError the activity is finishing, so no app is launched below.
                            val intent = Intent(Intent.ACTION_VIEW, intentUri)
                            // With a null package after the error branch, the intent targets no
                            // single app. That branch has already started finishing, so the
                            // isFinishing check stops it.
                            intent.setPackage(targetPackageName)

                            if (!activity.isFinishing) {
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    val intentUri = intentUri.toString()
                                    // Host app package name, or an empty string when there is no
                                    // app context.
                                    val merchantAppId = activity.objectFactory.getAppContext()?.packageName ?: ""

                                    val openAppForIntentSuccessProps = mapOf(
                                        "intentUri" to intentUri,
                                        "targetPackageName" to targetPackageName,
                                        "merchantAppId" to merchantAppId
                                    )

                                    try {
                                        val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
                                        val openAppForIntentSuccessAnalytics = analyticsService.createEvent(
                                            "B2B_PG_OPEN_APP_FOR_INTENT_SUCCESS"
                                        )
                                        openAppForIntentSuccessProps.forEach {
                                            openAppForIntentSuccessAnalytics.put(it.key, it.value)
                                        }
                                        analyticsService.sendEvent(openAppForIntentSuccessAnalytics)
                                    } catch (e: Exception) {
                                        PpeLogger.error("EventDebug", "error in send event", e)
                                    }

                                    PpeLogger.info(
                                        TAG,
                                        "starting app $targetPackageName"
                                    )
                                    // The result comes back to onActivityResult under
                                    // APP_INTENT_REQUEST.
                                    activity.startActivityForResult(
                                        intent,
                                        APP_INTENT_REQUEST
                                    )
                                    // Set right after the launch so the bundle saved while the
                                    // target app is in front carries it.
                                    activity.deepLinkLaunched = true
                                } else {
                                    PpeLogger.info(
                                        TAG,
                                        "$targetPackageName cannot resolve intent"
                                    )
                                    // When the package cannot handle the URI, the error is logged
                                    // on the view model and the activity finishes as cancelled.
                                    activity.viewModel.logIntentError(
                                        intentUriString = intentUri.toString(),
                                        targetPackageName = targetPackageName,
                                        errorReason = "INTENT_RESOLVE_ACTIVITY_NULL"
                                    )
                                    activity.finishWithError(
                                        errorCode = "ERROR_APP_NOT_FOUND_WITH_GIVEN_PACKAGE_NAME",
                                        error = null
                                    )
                                }
                            } else {
                                PpeLogger.info(TAG, "activity is finishing, cannot launch intent")
                            }
                        }

                        // An empty API response is treated as finished. After the analytics event,
                        // a ResultState with "OK" and not cancelled makes the observer finish with
                        // RESULT_OK.
                        ApiResponse.EmptyResponse -> {
                            try {
                                val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
                                val handleCollectAnalytics = analyticsService.createEvent("B2B_PG_HANDLE_COLLECT")
                                analyticsService.sendEvent(handleCollectAnalytics)
                            } catch (e: Exception) {
                                PpeLogger.error("EventDebug", "error in send event", e)
                            }
                            activity.viewModel.uiState.value =
                                PgUiState.ResultState(
                                    result = "OK",
                                    isCancelled = false
                                )
                        }

                        is ApiResponse.WebUrlResponse -> {
                            val url = apiResponse.webUrl

                            // The analytics event is sent before validation, so invalid URLs are
                            // reported too.
                            val webviewOpenAnalyticsProperties = mapOf(
                                "url" to url,
                                "merchantAppId" to (activity.objectFactory.getAppContext()?.packageName ?: "")
                            )
                            try {
                                val analyticsService = SdkHelper.getObjectFactory()[EventManager::class.java]
                                val webviewOpenAnalytics = analyticsService.createEvent("B2B_PG_WEBVIEW_OPENING_STARTED")
                                webviewOpenAnalyticsProperties.forEach {
                                    webviewOpenAnalytics.put(it.key, it.value)
                                }
                                analyticsService.sendEvent(webviewOpenAnalytics)
                            } catch (e: Exception) {
                                PpeLogger.error("EventDebug", "error in send event", e)
                            }

                            // A null, blank or rejected URL finishes with the URL itself as the
                            // error text.
                            if (url.isNullOrBlank() || !WebViewUrlValidator.isValidWebUrl(url)) {
                                activity.finishWithError(
                                    errorCode = "ERROR_UNSUPPORTED_WEB_VIEW_URL_ERROR",
                                    error = url
                                )
                            } else {
                                PpeLogger.info(TAG, "opening in wv")
                                // The fragment is created without arguments. The URL reaches it
                                // only through lorneVoViewModel.webUrl, which is set first.
                                activity.lorneVoViewModel.webUrl.value = url

                                // add keeps any fragment already in the container, so each
                                // WebUrlResponse that gets this far adds another BankPageFragment.
                                val fragment = BankPageFragment()
                                activity.supportFragmentManager
                                    .beginTransaction()
                                    .add(
                                        activity.lornevoPaymentWebviewBinding.fragmentContainerCoreView.id,
                                        fragment
                                    )
                                    .commit()
                            }
                        }
                    }
                }

                is PgUiState.ResultState -> {
                    // Builds the final result for the host: key_txn_result carries the result
                    // text, and any extras from the state are merged on top.
                    val result = state.result
                    val isCancelled = state.isCancelled
                    val extras = state.extras
                    val intent = Intent()

                    intent.putExtra(
                        "key_txn_result",
                        result
                    )
                    if (extras != null) {
                        intent.putExtras(extras)
                    }
                    PpeLogger.info(
                        TAG,
                        "exiting, was cancelled = $isCancelled, key_txn_result = $result"
                    )
                    // Only true cancels. false, and null where the type allows it, finish with
                    // RESULT_OK.
                    if (isCancelled == true) {
                        activity.finishWithResult(Activity.RESULT_CANCELED, intent)
                    } else {
                        activity.finishWithResult(Activity.RESULT_OK, intent)
                    }
                }
            }
        }
    }
}
