package app.otp.state;

/**
 * JSON body of the availability check request.
 */
public final class AvailabilityCheckRequestBody extends OtpBaseState {
    /**
     * Sets nothing itself; any initial content comes from OtpBaseState.
     */
    public AvailabilityCheckRequestBody()
    {
        
    }
}
