package state;

import app.otp.state.OtpBaseState;

/**
 * Holds no state of its own; it only distinguishes the submit phase by type.
 */
public final class OtpSubmitState extends OtpBaseState {
    public OtpSubmitState()
    {

    }
}
