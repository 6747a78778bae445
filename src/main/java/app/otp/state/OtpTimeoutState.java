/*
 * Empty view model that extends BaseViewModel directly, not OtpBaseState.
 */
package app.otp.state;

import base.BaseViewModel;

public final class OtpTimeoutState extends BaseViewModel {
    public OtpTimeoutState() {
    }
}
