package app.lornevo.payment;

/// Listener interface for receiving OTP.
public interface OtpListener {
    /**
     * Called when an OTP is received.
     */
    void onOtpReceived(String otp);
    
}
