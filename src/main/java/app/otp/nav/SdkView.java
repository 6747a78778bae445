package app.otp.nav;

import android.net.Uri;

/// Interface used by the SDK to control the UI.
public interface SdkView {
    void showMessage(String message);

    /**
     * Takes a flag plus message, so callers can also clear the error.
     */
    void showError(boolean showError, String errorMessage);

    void setLoading(boolean loading);

    void openUri(Uri uri);

    void submitForm(String url, String method, String body, String contentType, String encoding);

    void close();

    /**
     * Receives the transaction id as a string.
     */
    void onSuccess(String transactionId);

    void onError(String errorMessage);
}
