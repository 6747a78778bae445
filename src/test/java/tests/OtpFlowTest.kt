package tests

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.lornevo.parent.BankPageFragment
import app.lornevo.parent.LorneVoParentFragment
import app.lornevo.payment.LorneVoBridgeHandler
import app.lornevo.payment.OtpStatus
import app.otp.OtpVerificationBindingBase
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.valdano.intent.sdk.ui.b2bPg.B2bPgActivity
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
import org.robolectric.shadows.ShadowDialog
import receiver.SmsRetrievedReceiver
import sdk.core.ObjectFactory
import sheet.OtpViewState
import testutil.StandIn
import java.time.Duration

/** OTP auto-read on the bank page of B2bPgActivity: config, SMS consent, sheet, auto-submit, cancel dialog. */
@RunWith(RobolectricTestRunner::class)
class OtpFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())
    /**
     * The regexes are tried in list order, and the first one that matches supplies the OTP from
     * its group. The element IDs are JS expressions that get put into the page's scripts.
     */
    private val config = """{"bankCode":"TB","otpRegexList":["code (\\d{4})","(\\d{6})"],
        "otpTextInputIDs":["document.otp.value"],"submitButtonIDs":["document.go.click()"],
        "resendButtonIDs":["document.re.click()"]}"""
    private lateinit var act: B2bPgActivity
    private lateinit var web: WebView
    private lateinit var bridge: LorneVoBridgeHandler
    private val vm get() = act.lorneVoViewModel
    private val page get() = shadowOf(web).lastLoadedUrl
    private val sheet: OtpVerificationBindingBase
        get() = act.supportFragmentManager.fragments.filterIsInstance<LorneVoParentFragment>().last().binding

    @Before
    fun openBankPage() {
        StandIn.server
        ObjectFactory.flushMapStore()
        // B2B_PG_Response already holds the answer, so the activity loads webUrl without making a
        // pay call.
        val intent = Intent(app, B2bPgActivity::class.java).putExtra("data_factory", ObjectFactory(app))
            .putExtra("KEY_B2B_PG_FLOW", "V2")
            .putExtra("B2B_PG_Response", """{"webUrl":"https://bank.payments.example/otp"}""")
        act = Robolectric.buildActivity(B2bPgActivity::class.java, intent).setup().get()
        // Idling lets the fragment attach and load the URL before the lookups below.
        looper.idle()
        web = act.supportFragmentManager.fragments.filterIsInstance<BankPageFragment>().single().binding.webView
        assertEquals("https://bank.payments.example/otp", page)
        bridge = shadowOf(web).getJavascriptInterface("lorneVoBridgeHandler") as LorneVoBridgeHandler
        // The test sends SMS_RETRIEVED itself, so the app must hold the sender permission for the
        // receiver to get it.
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)
    }

    private fun bankConfig() {
        bridge.onBankListLoaded(config)
        looper.idle()
    }

    private fun pageChecked() {
        bankConfig()
        // This is what the injected selector script reports when all three elements exist.
        bridge.onBankPageLoadCheck("document.otp.value", "document.go.click()", "document.re.click()")
        looper.idle()
    }

    private fun smsReceivers() = shadowOf(app).registeredReceivers.count { it.broadcastReceiver is SmsRetrievedReceiver }

    /** Sends SMS_RETRIEVED with [code]; returns the consent screen the activity launched, if any. */
    private fun smsRetrieved(code: Int): Intent? {
        act.sendBroadcast(
            Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status(code))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, Intent("consent.screen"))
        )
        looper.idle()
        // Returns null when the broadcast launched nothing. Reading the intent also consumes it.
        return shadowOf(act).nextStartedActivityForResult?.intent
    }

    private fun consent(resultCode: Int, sms: String?) {
        // A SUCCESS status must launch the consent screen.
        val screen = smsRetrieved(CommonStatusCodes.SUCCESS)!!
        assertEquals("consent.screen", screen.action)
        // A null sms gives no data intent, which is what a denied consent returns.
        val data = sms?.let { Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, it) }
        shadowOf(act).receiveResult(screen, resultCode, data)
        looper.idle()
    }

    /** Visibility of detect, submittingStatus, readFail, resendOtpInfo, resendFail. */
    private fun shown() = sheet.run { listOf(detect.root, submittingStatus.root, readFail.root, resendOtpInfo.root, resendFail.root) }
        .map { it.visibility == View.VISIBLE }

    private fun tick(ms: Long) = looper.idleFor(Duration.ofMillis(ms))

    @Test
    fun otpFromSmsIsSubmittedIntoThePage() {
        bankConfig()
        // Once the bank config is loaded, the page runs a selector script that reports back
        // through onBankPageLoadCheck.
        assertTrue(page, page.startsWith("javascript:function selectJsElement("))
        assertTrue(page, page.endsWith("lorneVoBridgeHandler.onBankPageLoadCheck(selectJsElement([\"document.otp.value\"])," +
            "selectJsElement([\"document.go.click()\"]),selectJsElement([\"document.re.click()\"]));"))
        // The SMS receiver is registered when the config loads, before any page check.
        assertEquals(1, smsReceivers())
        // A page without an OTP input is not an OTP page.
        bridge.onBankPageLoadCheck(null, "document.go.click()", null)
        looper.idle()
        assertEquals(OtpStatus.IDLE, vm.state)

        bridge.onBankPageLoadCheck("document.otp.value", "document.go.click()", "document.re.click()")
        looper.idle()
        assertEquals(OtpStatus.INIT, vm.state)
        assertEquals(OtpViewState.STATE_EXPANDED, vm.sheetStateLiveData.value)
        assertEquals(View.VISIBLE, sheet.divider.visibility)
        assertEquals(listOf(true, false, false, false, false), shown())
        assertEquals(View.VISIBLE, sheet.header.root.visibility)
        tick(3000)
        // The detection countdown starts at 60 s: after 3000 ms it shows 0:57.
        assertEquals("0:57", sheet.header.timerTextView.text.toString())
        // The icon folds the sheet's details away and back.
        sheet.detect.icon.performClick()
        looper.idle()
        assertEquals(View.GONE, sheet.header.root.visibility)
        sheet.detect.icon.performClick()
        looper.idle()
        assertEquals(View.VISIBLE, sheet.header.root.visibility)

        // The first regex does not match; the second picks the OTP.
        consent(Activity.RESULT_OK, "Use 123456 to pay, code (ref 77)")
        assertEquals(OtpStatus.OTP_DETECTED, vm.state)
        assertEquals(listOf(false, true, false, false, false), shown())
        // The detected OTP is shown with its digits spaced out.
        assertEquals("1 2 3 4 5 6", sheet.submittingStatus.titleView.text.toString())
        // The receiver is unregistered once an SMS has been read.
        assertEquals(0, smsReceivers())

        // Auto-submit fires 5 s after detection: nothing at 4.5 s, done by 5.5 s.
        tick(4500)
        assertFalse(page, page.contains("submitOtp"))
        tick(1000)
        assertTrue(page, page.contains("eval(document.otp.value = '123456'); eval(document.go.click());"))
        assertTrue(page, page.endsWith("lorneVoBridgeHandler.onOtpSubmitted(submitOtp());"))

        // A script that returns nothing reports "undefined", and that counts as done. Other text
        // is an error, as "no resend button" is for resend.
        bridge.onOtpSubmitted("undefined")
        looper.idle()
        assertEquals(OtpStatus.DISMISSED, vm.state)
        assertEquals(View.GONE, sheet.divider.visibility)
    }

    @Test
    fun failuresExpandTheSheetForManualEntryOrResend() {
        // No OTP in the SMS
        pageChecked()
        // The sheet is hidden first, so the test can check that the failure expands it again.
        vm.sheetStateLiveData.value = OtpViewState.STATE_HIDDEN
        consent(Activity.RESULT_OK, "Your balance is 12 units")
        assertEquals(OtpStatus.OTP_DETECT_FAILED, vm.state)
        assertEquals(OtpViewState.STATE_EXPANDED, vm.sheetStateLiveData.value)
        assertEquals(listOf(false, false, true, false, false), shown())
        assertEquals(0, smsReceivers())
        // Consent denied
        pageChecked()
        consent(Activity.RESULT_CANCELED, null)
        assertEquals(OtpStatus.OTP_DETECT_FAILED, vm.state)
        assertEquals(0, smsReceivers())
        // The retriever's own timeout launches no consent screen.
        pageChecked()
        // A TIMEOUT status launches no consent screen but still marks detection as failed.
        assertNull(smsRetrieved(CommonStatusCodes.TIMEOUT))
        assertEquals(OtpStatus.OTP_DETECT_FAILED, vm.state)
        assertFalse(page, page.contains("submitOtp"))

        // Detection countdown runs out
        timedOut()
        assertEquals(listOf(false, false, false, true, false), shown())
        assertEquals(View.VISIBLE, sheet.header.containerLayout.visibility)
        // Resend clicks the page's resend element; after a successful resend the next SMS's OTP is submitted.
        resend()
        assertTrue(page, page.contains("eval(document.re.click());") && page.endsWith("lorneVoBridgeHandler.onOtpResend(resendOtp());"))
        assertEquals(View.VISIBLE, sheet.header.progressBar.visibility)
        bridge.onOtpResend("undefined")
        consent(Activity.RESULT_OK, "code 4321")
        tick(5500)
        assertTrue(page, page.contains("eval(document.otp.value = '4321')"))
        // A resend error shows the resend-fail layout, then hides the sheet and the overlay.
        timedOut()
        resend()
        assertEquals(View.VISIBLE, overlay.visibility)
        bridge.onOtpResend("no resend button")
        // The resend-fail layout shows by 3.5 s, and the sheet and overlay are hidden 2 s later.
        tick(3500)
        assertEquals(OtpStatus.OTP_RESEND_FAILED, vm.state)
        assertEquals(listOf(false, false, false, false, true), shown())
        tick(2000)
        assertEquals(OtpViewState.STATE_HIDDEN, vm.sheetStateLiveData.value)
        assertEquals(View.GONE, sheet.divider.visibility)
        assertEquals(View.GONE, overlay.visibility)

        // Manual entry after a resend stops listening, dismisses the sheet and uncovers the page.
        timedOut()
        resend()
        // Earlier steps may have left receivers registered. Manual entry removes exactly one.
        val listening = smsReceivers()
        sheet.header.manualEntryView.performClick()
        looper.idle()
        assertEquals(OtpStatus.DISMISSED, vm.state)
        assertEquals(listening - 1, smsReceivers())
        assertEquals(View.GONE, overlay.visibility)
    }

    /**
     * The overlay covers the page while a resend is in progress.
     */
    private val overlay get() = act.lornevoPaymentWebviewBinding.containerLayout

    private fun timedOut() {
        pageChecked()
        // 60 500 ms is just past the 60 s detection countdown.
        tick(60_500)
        assertEquals(OtpStatus.OTP_DETECT_TIMEOUT, vm.state)
    }

    private fun resend() {
        sheet.header.resendView.performClick()
        looper.idle()
    }

    private fun backPressed(): AlertDialog {
        act.onBackPressed()
        looper.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Do you want to cancel this payment?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        return dialog
    }

    @Test
    fun cancelDialogResumesOrEndsThePayment() {
        pageChecked()
        consent(Activity.RESULT_OK, "123456")
        // Back is pressed 2 s into the 5 s auto-submit countdown.
        tick(2000)
        // Cancelling the dialog resumes the paused auto-submit with a fresh countdown.
        backPressed().cancel()
        assertEquals(OtpStatus.AUTO_SUBMIT_PAUSED, vm.state)
        // The countdown restarted on cancel, so 4.5 s later nothing has been submitted yet.
        tick(4500)
        assertFalse(page, page.contains("submitOtp"))
        // While the dialog is open nothing is submitted; "No" resumes.
        val dialog = backPressed()
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        // 6 s is longer than any countdown, yet nothing is submitted while the dialog is open.
        tick(6000)
        assertFalse(page, page.contains("submitOtp"))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        looper.idle()
        assertFalse(dialog.isShowing)
        // After "No" a fresh 5 s countdown runs, and 5.5 s passes it.
        tick(5500)
        assertTrue(page, page.contains("eval(document.otp.value = '123456')"))

        // A next OTP page: "Yes" ends OTP reading and the activity.
        bankConfig()
        // Loading the next page's config registers a receiver again.
        assertEquals(1, smsReceivers())
        val yes = backPressed().getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Yes", yes.text.toString())
        yes.performClick()
        looper.idle()
        assertEquals(OtpStatus.DISMISSED, vm.state)
        assertEquals(0, smsReceivers())
        assertTrue(act.isFinishing)
    }
}
