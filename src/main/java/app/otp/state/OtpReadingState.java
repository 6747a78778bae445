package app.otp.state;

/**
 * Holds no state of its own; it only distinguishes the reading phase by type.
 */
public final class OtpReadingState extends OtpBaseState {
    public OtpReadingState()
    {
        
    }
}
