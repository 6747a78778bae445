package app.otp.viewmodel;

import android.os.CountDownTimer;

import app.lornevo.payment.OtpStatus;
import sheet.OtpViewState;

/// Timer that shows the resend failure state and then hides the view.
public final class OtpResendFailedTimer extends CountDownTimer {
    /**
     * Final, so every callback of this timer acts on the one model given at construction.
     */
    public final OtpViewModel viewModel;

    /// Constructs a [OtpResendFailedTimer] with the specified [viewModel].
    public OtpResendFailedTimer(OtpViewModel viewModel) {
        // Total 5000 ms with ticks every 1000 ms, so onTick sees roughly 4, 3, 2 and 1 seconds
        // left.
        super(5000L, 1000L);
        this.viewModel = viewModel;
    }

    /// Switches to the resend failure state when two seconds remain.
    public final void onTick(long millisUntilFinished) {
        // Integer division floors, so 2999 ms and 2000 ms both give 2; tick drift still leaves one
        // tick in that range.
        long secondsRemaining = millisUntilFinished / 1000L;
        // setState with true also opens the sheet's details, so the failure is shown with its
        // actions.
        if (secondsRemaining == 2L) {
            // Fires about three seconds in, leaving about two seconds of the failure state before
            // onFinish hides the view.
            viewModel.setState(OtpStatus.OTP_RESEND_FAILED, true);
        }
    }

    /// Hide the view after the countdown finishes.
    public final void onFinish() {
        // setValue must run on the main thread; CountDownTimer calls back on the thread whose
        // looper created it.
        viewModel.sheetStateLiveData.setValue(OtpViewState.STATE_HIDDEN);
    }
}
