package app.lornevo.payment;

/// Enum representing the status of OTP.
public enum OtpStatus {
    IDLE,
    INIT,
    OTP_DETECTED,
    OTP_DETECT_FAILED,
    AUTO_SUBMIT_PAUSED,
    OTP_DETECT_TIMEOUT,
    /**
     * Set by OtpResendFailedTimer during its countdown, before the view is hidden.
     */
    OTP_RESEND_FAILED,
    DISMISSED;

    private OtpStatus() {}
}
