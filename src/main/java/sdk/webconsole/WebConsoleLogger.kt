package sdk.webconsole

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import data.RemoteConfig
import sdk.core.ObjectFactory
import app.payment.PpeLogger as SdkLogger

class WebConsoleLogger(val objectFactory: ObjectFactory?) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val configService = objectFactory?.getService(RemoteConfig::class.java)
        // Console output is forwarded only when remote config is available and has
        // areWebLogsEnabled set; otherwise messages are dropped.
        if (configService != null && configService.store.getPreferences().getBoolean("areWebLogsEnabled", false)) {
            // Each WebView level maps to the matching logger call, with TIP sent as verbose; no
            // log is written when SdkLogger.logger is null.
            when (consoleMessage.messageLevel()) {
                ConsoleMessage.MessageLevel.LOG -> SdkLogger.logger?.logWebViewInfo(
                    consoleMessage.lineNumber(),
                    "WV_CONSOLE",
                    consoleMessage.message(),
                    consoleMessage.sourceId()
                )

                ConsoleMessage.MessageLevel.ERROR -> SdkLogger.logger?.logWebViewError(
                    consoleMessage.lineNumber(),
                    "WV_CONSOLE",
                    consoleMessage.message(),
                    consoleMessage.sourceId()
                )

                ConsoleMessage.MessageLevel.DEBUG -> SdkLogger.logger?.logWebViewDebug(
                    consoleMessage.lineNumber(),
                    "WV_CONSOLE",
                    consoleMessage.message(),
                    consoleMessage.sourceId()
                )

                ConsoleMessage.MessageLevel.WARNING -> SdkLogger.logger?.logWebViewWarning(
                    consoleMessage.lineNumber(),
                    "WV_CONSOLE",
                    consoleMessage.message(),
                    consoleMessage.sourceId()
                )

                ConsoleMessage.MessageLevel.TIP -> SdkLogger.logger?.logWebViewVerbose(
                    consoleMessage.lineNumber(),
                    "WV_CONSOLE",
                    consoleMessage.message(),
                    consoleMessage.sourceId()
                )

                else -> {}
            }
        }
        // Returning false leaves the default WebView console handling in place.
        return false
    }
}
