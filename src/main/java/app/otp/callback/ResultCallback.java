/*
 * Callback contract for navigation, logging and analytics events, all passed as strings.
 */
package app.otp.callback;

/// Result callback interface.
public interface ResultCallback {
    void onNavigate(String destination);

    void onLog(String message);

    void onAnalytics(String event, String properties, String flags);
}
