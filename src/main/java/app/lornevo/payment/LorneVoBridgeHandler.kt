package app.lornevo.payment

import android.webkit.JavascriptInterface
import app.json.JsonStringList
import app.lornevo.parent.LorneVoParentFragment
import app.otp.viewmodel.OtpDetectionTimer
import app.otp.viewmodel.OtpResendFailedTimer
import base.JsonParser
import sheet.OtpViewState

/**
 * The bank page's bridge, registered as "lorneVoBridgeHandler": page calls arrive on the JavaBridge
 * thread and are handed to [activity] on the main thread.
 */
class LorneVoBridgeHandler(val activity: LorneVoActivity) {

    @JavascriptInterface
    fun startIntentForResult(context: String?, intentUrl: String, packageName: String?, callback: String?) {
        // WebView calls these methods on a background thread, and the activity and its view model
        // must only be touched on the main thread.
        activity.runOnUiThread { activity.startIntentForResult(context, intentUrl, packageName, callback) }
    }

    @JavascriptInterface
    fun onCancel(webViewResult: String) {
        activity.runOnUiThread { activity.onCancel(webViewResult) }
    }

    /** [bankListResponse] is the bank's OTP config as JSON. */
    @JavascriptInterface
    fun onBankListLoaded(bankListResponse: String) {
        activity.runOnUiThread {
            // A bank list that fails to parse is dropped without reaching the activity.
            JsonParser.fromJsonString(bankListResponse, activity.objectFactory, JsonStringList::class.java)
                ?.let { activity.onBankListLoaded(it) }
        }
    }

    @JavascriptInterface
    fun onAnalytics(eventName: String, eventType: String, analyticsJson: String) {
        activity.runOnUiThread { activity.onAnalytics(eventName, eventType, analyticsJson) }
    }

    @JavascriptInterface
    fun onSdkEvent(eventName: String, eventType: String, eventValue: String) {
        activity.runOnUiThread { activity.onSdkEvent(eventName, eventType, eventValue) }
    }

    /**
     * Answer to the page-load check: the first OTP input, submit and resend element found on the
     * page (null when none). A page with an OTP input and a submit element is an OTP page: keeps
     * them and starts OTP detection with the sheet shown.
     */
    @JavascriptInterface
    fun onBankPageLoadCheck(otpInputJs: String?, submitJs: String?, resendJs: String?) {
        // Checked before posting, so a page lacking either element changes nothing. resendJs may
        // stay null.
        if (otpInputJs == null || submitJs == null) return
        activity.runOnUiThread {
            val viewModel = activity.lorneVoViewModel
            viewModel.selectedInputJs = otpInputJs
            viewModel.selectedSubmitJs = submitJs
            viewModel.selectedResendJs = resendJs
            viewModel.setState(OtpStatus.INIT, shouldLaunchSubmit = true)
            viewModel.sheetStateLiveData.value = OtpViewState.STATE_EXPANDED
            // The parent fragment is added only once, so repeated load checks do not stack copies
            // in the container.
            if (activity.supportFragmentManager.findFragmentById(activity.lornevoPaymentWebviewBinding.fragmentContainerLorneVoView.id) == null)
                activity.supportFragmentManager.beginTransaction()
                    .add(activity.lornevoPaymentWebviewBinding.fragmentContainerLorneVoView.id, LorneVoParentFragment())
                    .commit()
            // The view model keeps only the latest detection timer.
            val timer = OtpDetectionTimer(viewModel)
            viewModel.detectionTimer = timer
            timer.start()
        }
    }

    /** [error] is the page's error message, or null / "undefined" when the OTP was submitted. */
    @JavascriptInterface
    fun onOtpSubmitted(error: String?) {
        activity.runOnUiThread {
            val viewModel = activity.lorneVoViewModel
            if (isSuccess(error)) {
                viewModel.dismiss()
            } else {
                // On a page error the sheet stays up in OTP_DETECT_FAILED so submit can be tried
                // again.
                viewModel.setState(OtpStatus.OTP_DETECT_FAILED, shouldLaunchSubmit = true)
            }
        }
    }

    /**
     * [error] is the page's error message, or null / "undefined" when the resend was clicked: then the
     * new OTP is waited for as the first was.
     */
    @JavascriptInterface
    fun onOtpResend(error: String?) {
        activity.runOnUiThread {
            if (!isSuccess(error)) {
                // No state is set here on a failed resend; only the timer is started.
                OtpResendFailedTimer(activity.lorneVoViewModel).start()
            } else {
                activity.lorneVoViewModel.setState(OtpStatus.INIT, shouldLaunchSubmit = true)
            }
        }
    }

    /** The page's body HTML (or null); nothing in the SDK keeps it. */
    @JavascriptInterface
    fun onBankPageSourceCodeReceived(html: String?) {
    }

    /** The page scripts return undefined on success, which reaches Java as null or "undefined". */
    private fun isSuccess(error: String?): Boolean = error == null || error == "undefined"
}
