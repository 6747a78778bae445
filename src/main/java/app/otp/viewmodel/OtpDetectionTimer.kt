package app.otp.viewmodel

import android.os.CountDownTimer
import app.lornevo.payment.OtpStatus

/**
 * The detection countdown: shows the time left and the progress; when it runs out without an OTP,
 * the state becomes OTP_DETECT_TIMEOUT and resend is allowed.
 */
class OtpDetectionTimer(val viewModel: OtpViewModel) : CountDownTimer(DETECTION_DURATION, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Rounds up, so 59001 ms shows 1:00 and 1 ms still shows 0:01.
        val seconds = (millisUntilFinished + 999L) / 1000L
        viewModel.timerTextLiveData.value = String.format("%d:%02d", seconds / 60, seconds % 60)
        // Elapsed share of the minute: 15000 ms left gives (60000 - 15000) * 100 / 60000 = 75.
        viewModel.otpProgressLiveData.value =
            ((DETECTION_DURATION - millisUntilFinished) * 100L / DETECTION_DURATION).toInt()
    }

    override fun onFinish() {
        viewModel.detectionTimer = null
        viewModel.detectingLiveData.value = false
        // Only a detection still waiting for its OTP times out.
        if (viewModel.state == OtpStatus.INIT) {
            viewModel.setState(OtpStatus.OTP_DETECT_TIMEOUT, true)
        }
        // Set whatever the state was, so resend is offered after every timeout.
        viewModel.detectFailedLiveData.value = true
    }

    companion object {
        /** How long the OTP SMS is waited for, in ms. */
        const val DETECTION_DURATION: Long = 60000L
    }
}
