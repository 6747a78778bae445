package app.otp.state;

/**
 * Holds no state; it only marks the failed phase as an OtpBaseState.
 */
public final class OtpFailedState extends OtpBaseState {
    public OtpFailedState(
    ){
        
    }
}
