package callback

import app.json.JsonStringList

/**
 * Calls from the bank page and the OTP sheet into the payment activity.
 */
interface OtpCallback {
    /** The bank's OTP config: regexes and the page elements for OTP input, submit and resend. */
    fun onBankListLoaded(bankListResponse: JsonStringList)

    /** The page asks to open [intentUrl] in an app; the outcome goes back through [sendResultToWeb]. */
    fun startIntentForResult(context: String?, intentUrl: String, packageName: String?, callback: String?)

    /** Calls the page's JavaScript [callback] with the error, data, context and response. */
    fun sendResultToWeb(callback: String?, error: String?, data: String?, context: String?, response: String?)

    /**
     * Event details arrive as plain strings; analyticsJson is JSON text for the receiver to parse.
     */
    fun onAnalytics(eventName: String, eventType: String, analyticsJson: String)

    fun onSdkEvent(eventName: String, eventType: String, eventValue: String)

    /** The page has finished the payment; [webViewResult] is its result JSON. */
    fun onCancel(webViewResult: String)

    /** The user chose to type the OTP on the bank page instead. */
    fun onManualEntryRequested(requested: Boolean)
}
