/*
 * Hosts a payment page whose OTP step is driven by one OtpViewModel. The activity wires that model
 * to the object factory and acts as its SMS and page callback. When the bank config arrives,
 * onBankListLoaded builds the page-script helper and either delivers a known OTP or registers the
 * SMS receiver. The consent result is matched against the bank's regexes and routed to
 * onOtpReceived or onOtpDetectFailed. showReceivedOtp shows the digits, moves the model to
 * OTP_DETECTED and starts the auto-submit timer, while resetSmsConsent stops listening. Back
 * presses open a dialog that pauses and resumes that timer.
 */
package app.lornevo.payment

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import callback.OtpCallback
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.valdano.intent.sdk.R
import sdk.core.ObjectFactory
import app.json.JsonStringList
import app.otp.OtpFragmentContainerBindingBase
import app.lornevo.parent.LorneVoParentFragment
import payment.AnalyticsInitializer
import app.payment.EventManager
import app.payment.PpeLogger
import receiver.SmsRetrievedReceiver
import pelravik.ListHolder
import sheet.OtpViewState as SheetState
import app.lornevo.payment.OtpStatus as LorneVoState
import sms.SmsConsentHelper
import vallatix.EventTracker
import vallatix.OtpScriptBuilder
import app.otp.viewmodel.OtpAutoSubmitTimer
import app.otp.viewmodel.OtpViewModel
import java.util.HashMap
import java.util.regex.Pattern

abstract class LorneVoActivity : AppCompatActivity(), SmsConsentHelper.Callback, OtpCallback {
    lateinit var objectFactory: ObjectFactory
    lateinit var initializationBundle: ObjectFactory.InitParams
    lateinit var eventLogger: EventTracker
    var smsConsentHelper: SmsConsentHelper? = null
    lateinit var lorneVoViewModel: OtpViewModel
    lateinit var lornevoPaymentWebviewBinding: OtpFragmentContainerBindingBase
    /**
     * Last OTP handed to onOtpReceived; showReceivedOtp reads it from here, and it is null until
     * one arrives.
     */
    var receivedOtp: String? = null
    /**
     * Registered as a field initializer, so it exists before the activity is started, as the
     * Activity Result API requires; every result goes to onConsentResult.
     */
    val consentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onConsentResult(it) }

    final override fun onResume() {
        super.onResume()
        // Runs on each return to the foreground, including after the launched consent screen
        // closes, and clears the detecting flag.
        lorneVoViewModel.detectingLiveData.value = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lornevoPaymentWebviewBinding = DataBindingUtil.setContentView(
            this, R.layout.lornevo_payment_webview
        )
        lornevoPaymentWebviewBinding.lifecycleOwner = this
        // The caller must put a Parcelable ObjectFactory under "data_factory"; without it the !!
        // throws and onCreate fails.
        objectFactory = intent.getParcelableExtra<ObjectFactory>("data_factory")!!
        // Scoped to this activity, so LorneVoParentFragment, which asks through requireActivity(),
        // receives this same instance.
        lorneVoViewModel = ViewModelProvider(this).get(OtpViewModel::class.java)
        lorneVoViewModel.objectFactory = objectFactory
        lornevoPaymentWebviewBinding.setViewModel(lorneVoViewModel)
        lorneVoViewModel.lorneVoCallback = this
        // A dismissed or hidden sheet takes the loading overlay with it, so the page takes taps again.
        lorneVoViewModel.sheetStateLiveData.observe(this) { if (it == SheetState.STATE_HIDDEN) lorneVoViewModel.detectingLiveData.value = false }
        ObjectFactory.context = applicationContext
        initializationBundle =
            objectFactory.get(ObjectFactory.InitParams::class.java)
        // The activity stores itself under three keys, so anything reading these params reaches
        // this instance both as the activity and as each callback.
        initializationBundle.put("activity", this)
        initializationBundle.put("bridgeCallback", this)
        initializationBundle.put("nativeCardCallback", this)
        initializationBundle.put("ObjectFactory", objectFactory)

        objectFactory.get(EventManager::class.java)
        AnalyticsInitializer.init(objectFactory)

        lorneVoViewModel.factoryInitParams = initializationBundle
        eventLogger = EventTracker()
    }

    final override fun onBackPressed() {
        showCancelDialog()
    }

    final override fun registerSmsReceiver(receiver: SmsRetrievedReceiver, filter: IntentFilter) {
        // Skipped once finishing. Only broadcasts from a sender holding
        // SmsRetriever.SEND_PERMISSION reach the receiver, and startSmsUserConsent(null) accepts
        // an SMS from any sender.
        if (!isFinishing) {
            registerReceiver(
                receiver, filter, SmsRetriever.SEND_PERMISSION, null
            )
            SmsRetriever.getClient(this).startSmsUserConsent(null)
        }
    }

    final override fun unregisterSmsReceiver(receiver: SmsRetrievedReceiver) {
        if (!isFinishing) {
            // Errors from unregisterReceiver, such as the IllegalArgumentException for a receiver
            // that isn't registered, are swallowed, so repeated resets do not crash.
            try {
                unregisterReceiver(receiver)
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        // unregisterSmsReceiver skips a finishing activity, so a receiver still registered is released here.
        smsConsentHelper?.let { try { unregisterReceiver(it.receiver) } catch (e: Exception) { } }
        super.onDestroy()
    }

    final override fun onOtpReceived(otp: String) {
        // Stored before showing, because showReceivedOtp takes no parameter and reads receivedOtp.
        receivedOtp = otp
        showReceivedOtp()
    }

    fun showReceivedOtp() {
        val viewModel = lorneVoViewModel
        val otp = receivedOtp
        // shouldReset is true only for a non-empty OTP accepted while the state is INIT or
        // OTP_RESEND_FAILED.
        val shouldReset = if (otp == null) {
            false
        } else {
            val isNotEmpty = otp.isNotEmpty()
            val state = viewModel.state
            // The OTP is only taken while the view model is waiting for one
            val accepted = if (state != LorneVoState.INIT && state != LorneVoState.OTP_RESEND_FAILED) {
                false
            } else {
                viewModel.sheetStateLiveData.value = SheetState.STATE_EXPANDED
                // Digits shown separated by spaces
                val builder = StringBuilder()
                // For "4821" the loop builds "4 8 2 1 ", and trim drops the trailing space, giving
                // "4 8 2 1".
                for (c in otp.toCharArray()) {
                    builder.append(c).append(" ")
                }
                viewModel.displayedOtpLiveData.value = builder.trim().toString()
                viewModel.setState(LorneVoState.OTP_DETECTED, shouldLaunchSubmit = true)
                viewModel.eventLogger.track("OTP_DETECTED", HashMap())
                viewModel.detectedOtp = otp
                // The timer is kept in progressTimer so showCancelDialog can pause and restart it.
                val timer = OtpAutoSubmitTimer(viewModel, OtpViewModel.AUTO_SUBMIT_DURATION)
                viewModel.progressTimer = timer
                timer.start()
                true
            }
            // The non-short-circuit and is applied after the accepted branch has already run. An
            // empty OTP in a waiting state therefore still changes the state and starts the timer;
            // only the consent reset is skipped.
            isNotEmpty and accepted
        }
        val transaction = supportFragmentManager.beginTransaction()
        // A parent fragment is added only while the container holds none, so the sheet is never stacked.
        if (supportFragmentManager.findFragmentById(lornevoPaymentWebviewBinding.fragmentContainerLorneVoView.id) == null)
            transaction.add(lornevoPaymentWebviewBinding.fragmentContainerLorneVoView.id, LorneVoParentFragment()).commit()
        // The reset runs after the sheet is placed, so SMS listening stops once an OTP has been
        // taken.
        if (shouldReset) resetSmsConsent()
    }


    final override fun onBankListLoaded(bankListResponse: JsonStringList) {
        lorneVoViewModel.actionLiveData.value = bankListResponse
        val holder = ListHolder()
        bankListResponse["bankCode"] as String?
        bankListResponse.getStringList("otpRegexList")
        // These page element IDs go into the ListHolder that OtpScriptBuilder uses to build its
        // page scripts.
        holder.otpTextInputIDs = bankListResponse.getStringList("otpTextInputIDs")
        holder.submitButtonIDs = bankListResponse.getStringList("submitButtonIDs")
        holder.resendButtonIDs = bankListResponse.getStringList("resendButtonIDs")
        lorneVoViewModel.otpScriptBuilder = OtpScriptBuilder(holder)
        val helper = SmsConsentHelper(bankListResponse, this)
        smsConsentHelper = helper
        // Deliver an already known OTP, otherwise start listening for the SMS
        helper.otp?.takeIf { it.isNotEmpty() }?.let {
            helper.callback.onOtpReceived(it)
            helper.otp = null
        } ?: run {
            // The registered flag keeps one helper from registering twice; resetSmsConsent clears
            // it so a later call can register again.
            if (!helper.registered) {
                helper.registered = true
                helper.callback.registerSmsReceiver(
                    helper.receiver, IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                )
            }
            // Links the receiver back to the helper, so a retrieved SMS reaches SmsConsentHelper.
            helper.receiver.callback = helper
        }

        eventLogger.bankCode = bankListResponse["bankCode"] as String?
        // The page answers through onBankPageLoadCheck with the OTP input, submit and resend elements it has.
        lorneVoViewModel.otpScriptBuilder?.let { lorneVoViewModel.pageScriptRunner?.runScript(it.buildBankPageLoadCheckScript()) }
    }

    final override fun onOtpDetectFailed() {
        // SMS listening stops first. The failed state is shown only when the view model isn't
        // IDLE.
        resetSmsConsent()
        val viewModel = lorneVoViewModel
        if (viewModel.state != LorneVoState.IDLE) {
            viewModel.sheetStateLiveData.value = SheetState.STATE_EXPANDED
            viewModel.setState(LorneVoState.OTP_DETECT_FAILED, shouldLaunchSubmit = true)
        }
    }

    final override fun launchConsent(consentIntent: Intent) {
        consentLauncher.launch(consentIntent)
    }

    /**
     * The user types the OTP on the bank page, so the SMS is no longer listened for.
     */
    override fun onManualEntryRequested(requested: Boolean) {
        if (requested) resetSmsConsent()
    }

    fun resetSmsConsent() {
        // Does nothing before onBankListLoaded has created a helper. Otherwise it clears any held
        // OTP and the registered flag before unregistering.
        smsConsentHelper?.let { helper ->
            val callback = helper.callback
            helper.otp = null
            helper.registered = false
            callback.unregisterSmsReceiver(helper.receiver)
        }
    }

    private fun onConsentResult(result: ActivityResult?) {
        // A missing result intent or missing SMS text falls through to the same reset-and-fail
        // path as onOtpDetectFailed.
        if (result?.data != null) {
            val sms = result.data?.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
            if (sms != null) {
                smsConsentHelper?.let { helper ->
                    // Try the bank's regexes in order; the first group is the OTP
                    var otp: String? = null
                    // Given regexes "code (\d{6})" then "(\d{4})" and the SMS "Your code 123456",
                    // the first find yields "123456" and the loop stops. A regex that finds a
                    // match but leaves group 1 null lets the next regex be tried.
                    for (regex in helper.config.getStringList("otpRegexList")) {
                        val matcher = Pattern.compile(regex).matcher(sms)
                        if (matcher.find()) {
                            otp = matcher.group(1)
                        }
                        if (otp != null) {
                            PpeLogger.debug(SmsConsentHelper.TAG, "$regex $otp")
                            break
                        }
                    }
                    otp?.takeIf { it.isNotEmpty() }?.let {
                        helper.otp = it
                        helper.callback.onOtpReceived(it)
                    } ?: run {
                        // A non-matching SMS reports failure only if the helper holds no earlier
                        // OTP, so an already delivered code is not turned into a failure.
                        if (helper.otp.isNullOrEmpty()) {
                            helper.callback.onOtpDetectFailed()
                        }
                    }
                }
                return
            }
        }
        resetSmsConsent()
        val viewModel = lorneVoViewModel
        if (viewModel.state != LorneVoState.IDLE) {
            viewModel.sheetStateLiveData.value = SheetState.STATE_EXPANDED
            viewModel.setState(LorneVoState.OTP_DETECT_FAILED, shouldLaunchSubmit = true)
        }
    }

    fun showCancelDialog() {
        // If an auto-submit timer exists, the state becomes AUTO_SUBMIT_PAUSED and the timer is
        // cancelled while the dialog is open.
        lorneVoViewModel.progressTimer?.let {
            lorneVoViewModel.setState(LorneVoState.AUTO_SUBMIT_PAUSED, shouldLaunchSubmit = false)
            it.cancel()
        }
        // Cancelling with back or an outside tap cancels and starts the timer again, but only if
        // the state is still AUTO_SUBMIT_PAUSED.
        fun onCancelDismiss(dialogInterface: DialogInterface) =
            lorneVoViewModel.run { if (state == LorneVoState.AUTO_SUBMIT_PAUSED) progressTimer?.run { cancel();start() } }

        fun onConfirmation(dialogInterface: DialogInterface, which: Int) {
            // Yes ends the flow in order: dismiss on the view model, stop SMS listening, then
            // finish the activity.
            lorneVoViewModel.dismiss()
            resetSmsConsent()
            finish()
        }

        fun onReject(dialogInterface: DialogInterface, which: Int) {
            // No behaves like cancelling: it resumes a paused timer, then closes the dialog.
            lorneVoViewModel.run { if (state == LorneVoState.AUTO_SUBMIT_PAUSED) progressTimer?.run { cancel();start() } }
            dialogInterface.dismiss()
        }
        AlertDialog.Builder(this).apply {
            setOnCancelListener(::onCancelDismiss)
            setCancelable(true)
            setMessage(getString(R.string.payment_cancel_confirmation))
            setPositiveButton(getString(R.string.yes), ::onConfirmation)
            setNegativeButton(getString(R.string.payment_confirmation_no), ::onReject)
        }.show()
    }
}
