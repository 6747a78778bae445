package state;

import app.otp.state.OtpBaseState;

/**
 * JSON body of the B2B pay request.
 */
public final class B2bPayRequestBody extends OtpBaseState {
    /**
     * Adds nothing to OtpBaseState; the body comes entirely from it.
     */
    public B2bPayRequestBody()
    {

    }
}
