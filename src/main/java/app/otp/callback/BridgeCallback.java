/*
 * Callback contract with five methods for SDK events, results, completion, failure and
 * cancellation, each receiving strings.
 */
package app.otp.callback;

/// Callback interface for bridge events.
public interface BridgeCallback {
    /**
     * COMPANION exposes the single instance that Companion creates in its static field.
     */
    Companion COMPANION = Companion.instance;

    void onSdkEvent(String cancelSheet, String errorCode, String message);

    void onResult(String json);

    void onComplete(String message);

    void onFailure(String message);

    void onCancel(String message);
    
    /// The companion object for the [BridgeCallback].
    public static final class Companion {
        public static final Companion instance = new Companion();
        /**
         * Holds the interface's simple class name.
         */
        public static final String TAG = BridgeCallback.class.getSimpleName();
    }
}
