package app.otp.state;

/**
 * JSON body of the debit request.
 */
public final class DebitRequestBody extends OtpBaseState {
    /**
     * Sets nothing itself; any initial content comes from OtpBaseState.
     */
    public DebitRequestBody(
    ){
        
    }
}
