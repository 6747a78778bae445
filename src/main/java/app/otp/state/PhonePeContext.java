package app.otp.state;

import base.BaseViewModel;

/**
 * The "phonePeContext" object of the availability check request.
 */
public final class PhonePeContext extends BaseViewModel {
    /**
     * Starts as an empty JSON object; keys are added with put.
     */
    public PhonePeContext() {
    }
}
