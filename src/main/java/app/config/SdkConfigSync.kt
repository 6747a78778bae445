package app.config

import app.payment.ApiClient
import app.payment.PpeLogger
import sdk.core.ObjectFactory

object SdkConfigSync {
    /**
     * Fetches the latest SDK config from the server through
     * app.configsync.SdkConfigSync.
     * Auth mode:
     * - if primer token is present → PrimerTokenAuth
     * - else if app id is missing → nothing is synced
     * - else → SdkChecksumAuth with a checksum for /apis/sdk/v3/merchants/{merchantId}/config
     */
    suspend fun syncSdkConfig(objectFactory: ObjectFactory) {
        PpeLogger.info("APIHelperV2", "starting sync sdk config api call")
        // A blank token counts as absent, so a whitespace-only token falls through to the app-id
        // check instead of being used for PrimerTokenAuth.
        val token = objectFactory["KEY_PRIMER_TOKEN"] as String?
        val appId = objectFactory["com.valdano.android.sdk.AppId"] as String?
        when {
            !token.isNullOrBlank() ->
                app.configsync.SdkConfigSync.syncConfig(objectFactory, app.configsync.SdkConfigSync.AuthMode.PrimerTokenAuth(token))

            // Token is checked first, so a present token syncs even when the app id is missing;
            // only both absent skips the sync.
            appId.isNullOrBlank() -> {
                PpeLogger.info("ConfigApi", "cannot sync config")
            }

            else -> {
                // Unchecked cast: if the merchant id is absent here this throws rather than
                // skipping the sync.
                val merchantId = objectFactory["com.valdano.android.sdk.MerchantId"] as String
                // The server response is passed on unchanged as the checksum for SdkChecksumAuth.
                val sdkChecksum = ApiClient.request(
                    objectFactory,
                    "/apis/sdk/v3/merchants/{merchantId}/config".replace(
                        "{merchantId}",
                        merchantId
                    ),
                    body = null
                )
                app.configsync.SdkConfigSync.syncConfig(
                    objectFactory,
                    app.configsync.SdkConfigSync.AuthMode.SdkChecksumAuth(appId, sdkChecksum)
                )
            }
        }
    }
}
