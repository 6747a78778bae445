/*
 * OTP state subclass that adds no fields or behavior to its base.
 */
package app.otp.state;

public final class OtpDetectingState extends OtpBaseState {
    public OtpDetectingState()
    {

    }
}
