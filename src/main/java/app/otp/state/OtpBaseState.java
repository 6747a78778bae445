package app.otp.state;

import base.BaseViewModel;

/// Base class for the OTP states.
public class OtpBaseState extends BaseViewModel {
    /**
     * Common parent, so the OTP states share one BaseViewModel ancestry.
     */
    public OtpBaseState()
    {
    }
}
