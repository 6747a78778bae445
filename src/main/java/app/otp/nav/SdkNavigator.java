/*
 * Navigation contract covering routing, back and stack handling, URL and deeplink opening, intent
 * handling, finishing, loaders, toasts and restoring state from a Bundle.
 */
package app.otp.nav;

import android.content.Intent;
import android.os.Bundle;

/// Interface used by the SDK to control the UI.
public interface SdkNavigator {
    void openHome();

    void navigateTo(String destination, String param1, String param2);

    void goBack();

    void openUrl(String url);

    void openDeeplink(String deeplink);

    void clearStack();

    void navigateWithData(String route, String key, String value);

    void handleIntent(Intent intent, Bundle extras);

    void finish();

    void showLoader();

    void showToast(String message);

    void restoreState(Bundle state);
}
