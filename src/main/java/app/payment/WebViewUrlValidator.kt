package app.payment

import java.net.MalformedURLException
import java.net.URL

internal object WebViewUrlValidator {
    /**
     * Validates if a given URL is safe for WebView loading.
     *
     * Checks:
     * - Not null or empty
     * - Starts with HTTPS scheme
     * - Hostname ends with the allowed payment domain
     * - Does not contain 'javascript' keyword
     */
    @JvmStatic
    fun isValidWebUrl(url: String?): Boolean {
        var validURL = false
        if (!url.isNullOrEmpty()) {
            if (url.lowercase().startsWith("https://")) {
                // A malformed URL, such as one with a non-numeric port, has no host and is rejected.
                val host = try { URL(url).host } catch (e: MalformedURLException) { "" }
                // The leading dot requires a subdomain: the bare domain itself is rejected.
                if (host.endsWith(".payments.example"))
                    validURL = !url.lowercase().contains("javascript")
            }
        }
        PpeLogger.debug("WebViewUtil", "$url url validity result : $validURL")
        return validURL
    }
}
