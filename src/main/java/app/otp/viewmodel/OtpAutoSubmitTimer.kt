package app.otp.viewmodel

import android.os.CountDownTimer
import vallatix.OtpScriptBuilder

/**
 * The auto-submit countdown: when it runs out, the detected OTP is filled into the page's OTP
 * input and the page's submit is run.
 */
class OtpAutoSubmitTimer(val viewModel: OtpViewModel, durationMs: Long) : CountDownTimer(durationMs, 1000L) {

    /** The detected view shows no countdown. */
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // Done: nothing is left to pause or restart from the cancel dialog.
        viewModel.progressTimer = null
        // With no page runner set, the submit is skipped, but progressTimer has already been
        // cleared.
        viewModel.pageScriptRunner?.runScript(
            OtpScriptBuilder.buildSubmitOtpScript(
                viewModel.detectedOtp, viewModel.selectedInputJs, viewModel.selectedSubmitJs
            )
        )
    }
}
