/*
 * Fetches the merchant's SDK configuration from the backend and saves selected values in the
 * IntentSDKConfig store, skipping the request while a stored expiry time is still in the future.
 * syncConfig reads that expiry, picks the UAT or production base URL, and gets its request headers
 * from buildAuthHeaders, which suspends until RequestHeaders reports back through HeadersResumer.
 * On success it sends an event, parses the body and writes only the fields present under
 * data.sdkStartupConfig. On an HTTP failure it moves the expiry forward by the last stored
 * validity window and reports a failure event. Errors while sending events are caught and logged,
 * so they do not abort the sync.
 */
package app.configsync

import payment.BooleanHelper
import app.payment.EventManager
import app.payment.PpeLogger
import java.util.Date
import kotlin.coroutines.suspendCoroutine
import model.ConfigResponse
import model.IntentSDKConfig
import base.JsonParser
import raldario.ApiHosts
import raldario.HttpClientProvider
import raldario.RequestHeaders
import org.json.JSONObject
import sdk.core.ObjectFactory
import sdk.core.SdkHelper

/**
 * This class syncs with the backend to get the latest configurations to use.
 */
object SdkConfigSync {

    /**
     * Chooses which auth headers buildAuthHeaders sends; each subtype has its own branch there, so
     * a new subtype needs a matching branch.
     */
    sealed class AuthMode {
        /**
         * Sent as the X-SDK-CHECKSUM and X-APP-ID headers.
         */
        data class SdkChecksumAuth(val appId: String, val checksum: String) : AuthMode()

        /**
         * Sent as the Authorization header value exactly as given; no scheme prefix is added here.
         */
        data class PrimerTokenAuth(val token: String) : AuthMode()
    }

    /**
     * Syncs with server to get configs and stores them in [IntentSDKConfig].
     *
     * @param objectFactory ObjectFactory
     * @param authMode Whether to send x-sdk-checksum & x-app-id header or auth token header
     */
    suspend fun syncConfig(objectFactory: ObjectFactory, authMode: AuthMode) {
        // This store holds both the expiry bookkeeping keys and every synced config value.
        val intentSDKConfig = objectFactory.get(
            IntentSDKConfig::class.java
        )
        // The default of 0L means a first run with no stored expiry always fetches. For example,
        // with valid_till 4_600_000 and now 1_000_000, the method returns here without any
        // request.
        if (System.currentTimeMillis() <= intentSDKConfig.store.getPreferences().getLong(
                "sdk_config_valid_till_ms", 0L
            )
        ) {
            PpeLogger.info("ConfigApi", "Config refresh not required")
            return
        }
        PpeLogger.info("ConfigApi", "sdk config sync is required")
        val httpClient = HttpClientProvider.getHttpClient(objectFactory)
        // The UAT flag picks which ApiHosts base URL the request goes to.
        val isUAT = BooleanHelper.toPrimitive(
            objectFactory.get(
                "com.valdano.android.sdk.isUAT"
            ) as Boolean?
        )
        // A hard cast, so a missing or non-String merchant id throws here, before any request is
        // made.
        val merchantId =
            objectFactory.get("com.valdano.android.sdk.MerchantId") as String
        val envUrlToUse = if (isUAT) {
            ApiHosts.Environment.UAT.baseUrl
        } else {
            ApiHosts.Environment.PRODUCTION.baseUrl
        }
        // replace binds to the path literal before concatenation. For example, merchantId "M1"
        // gives baseUrl + "/apis/sdk/v3/merchants/M1/config".
        val url = envUrlToUse + "/apis/sdk/v3/merchants/{merchantId}/config"
            .replace(
                "{merchantId}",
                merchantId
            )

        // Suspends until RequestHeaders has merged its own headers with the auth headers.
        val headers = buildAuthHeaders(objectFactory, authMode)
        val response = httpClient.execute(url, headers, null, false)
        if (response.isSuccess) {
            PpeLogger.info("ConfigApi", "get sdk config success")
            // The success event is guarded separately so that an event error cannot stop the
            // config from being parsed and stored.
            try {
                val eventSender = SdkHelper.getObjectFactory().get(
                    EventManager::class.java
                )
                val baseEvent = eventSender.createEvent("SDK_SYNC_CONFIG_SUCCESS")
                eventSender.sendEvent(baseEvent)
            } catch (eventException: Exception) {
                PpeLogger.error("EventDebug", "error in send event", eventException)
            }
            val sdkConfigData = JsonParser.fromJsonString(
                response.responseBody, objectFactory,
                ConfigResponse::class.java
            )
            // Returning here leaves sdk_config_valid_till_ms unchanged, and it had already passed
            // the check above, so the next call fetches again.
            if (sdkConfigData == null) {
                PpeLogger.info("ConfigApi", "not able to parse sdkConfigResponse")
                return
            }
            // Only the code "SUCCESS" updates anything; any other code ends the sync without
            // touching the store or the expiry.
            if ("SUCCESS" == sdkConfigData["code"] as String?) {
                PpeLogger.info("ConfigApi", "updating config")
                val dataMapResponse = sdkConfigData["data"] as JSONObject?
                if (dataMapResponse != null) {
                    // getJSONObject, getBoolean and getLong throw on values of the wrong type.
                    // Values written before the throw stay stored, and later ones are skipped.
                    try {
                        // Each value is written only when its key is present, so absent keys keep
                        // whatever the store held before.
                        if (dataMapResponse.has("sdkStartupConfig")) {
                            val sdkStartupConfig = dataMapResponse.getJSONObject(
                                "sdkStartupConfig"
                            )
                            if (sdkStartupConfig.has("availabilityCheck")) {
                                val availabilityCheck = sdkStartupConfig.getJSONObject(
                                    "availabilityCheck"
                                )
                                if (availabilityCheck.has("enabled")) {
                                    // putBoolean takes the value first and the key second, the
                                    // reverse of putLong's argument order.
                                    intentSDKConfig.store.putBoolean(
                                        availabilityCheck.getBoolean("enabled"),
                                        "availability_check_enabled"
                                    )
                                }
                                if (availabilityCheck.has("timeoutMs")) {
                                    intentSDKConfig.store.putLong(
                                        "availability_check_timeout_ms",
                                        availabilityCheck.getLong("timeoutMs")
                                    )
                                }
                            }
                            // The batching settings are stored one by one, each under its own key,
                            // and only when present.
                            if (sdkStartupConfig.has("eventBatching")) {
                                val eventBatching = sdkStartupConfig.getJSONObject(
                                    "eventBatching"
                                )
                                if (eventBatching.has("enabled")) {
                                    intentSDKConfig.store.putBoolean(
                                        eventBatching.getBoolean("enabled"), "event_batching_enabled"
                                    )
                                }
                                if (eventBatching.has("eventIngestionEnabled")) {
                                    intentSDKConfig.store.putBoolean(
                                        eventBatching.getBoolean("eventIngestionEnabled"),
                                        "event_batching_event_ingestion_enabled"
                                    )
                                }
                                if (eventBatching.has("timeoutMs")) {
                                    intentSDKConfig.store.putLong(
                                        "event_batching_timeout_ms",
                                        eventBatching.getLong("timeoutMs")
                                    )
                                }
                                if (eventBatching.has("delayMs")) {
                                    intentSDKConfig.store.putLong(
                                        "event_batching_delay_ms", eventBatching.getLong("delayMs")
                                    )
                                }
                                if (eventBatching.has("batchSize")) {
                                    intentSDKConfig.store.putLong(
                                        "event_batching_batch_size",
                                        eventBatching.getLong("batchSize")
                                    )
                                }
                                // Stored under event_local_event_size_limit, without the
                                // event_batching_ prefix, so readers must use that exact key.
                                if (eventBatching.has("localEventSizeLimit")) {
                                    intentSDKConfig.store.putLong(
                                        "event_local_event_size_limit",
                                        eventBatching.getLong("localEventSizeLimit")
                                    )
                                }
                            }
                            // Stores both the window and the absolute expiry. For example,
                            // validForMs 3_600_000 at now 1_000_000 gives valid_till 4_600_000,
                            // and calls before then skip the fetch. If the key is absent, the
                            // expiry is not renewed and the next call fetches again.
                            if (sdkStartupConfig.has("validForMs")) {
                                intentSDKConfig.store.putLong(
                                    "sdk_config_valid_for_ms",
                                    sdkStartupConfig.getLong("validForMs")
                                )
                                intentSDKConfig.store.putLong(
                                    "sdk_config_valid_till_ms",
                                    sdkStartupConfig.getLong("validForMs") + System.currentTimeMillis()
                                )
                            }
                            // The JSON key and the store key have the same name.
                            if (sdkStartupConfig.has("sdk_config_is_should_show_enabled")) {
                                intentSDKConfig.store.putBoolean(
                                    sdkStartupConfig.getBoolean("sdk_config_is_should_show_enabled"),
                                    "sdk_config_is_should_show_enabled"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // The exception's message goes into the failure event so that the store
                        // error is visible remotely.
                        val eventPropertiesStore = HashMap<String, Any?>()
                        eventPropertiesStore["error"] = e.localizedMessage
                        try {
                            val eventSender = SdkHelper.getObjectFactory().get(
                                EventManager::class.java
                            )
                            val baseEvent = eventSender.createEvent(
                                "SDK_SYNC_CONFIG_STORE_FAILED"
                            )
                            for ((key, value) in eventPropertiesStore) {
                                baseEvent.put(key, value)
                            }
                            eventSender.sendEvent(baseEvent)
                        } catch (eventException: Exception) {
                            PpeLogger.error("EventDebug", "error in send event", eventException)
                        }
                        // Logged after the event attempt, whether or not that attempt succeeded.
                        PpeLogger.error(
                            "IntentSDKConfig",
                            e.message,
                            e
                        )
                    }
                }
            }
        } else {
            PpeLogger.info("ConfigApi", "get sdk config failed")
            // On an HTTP failure the previous validity window is reused to delay the next retry.
            // For example, validFor 600_000 at now 2_000_000 gives valid_till 2_600_000. With no
            // stored window (0), the expiry becomes the current time.
            val validFor = intentSDKConfig.store.getPreferences().getLong("sdk_config_valid_for_ms", 0L)
            intentSDKConfig.store.putLong("sdk_config_valid_till_ms", validFor + System.currentTimeMillis())
            // Read back from preferences so that the failure event reports the stored expiry.
            val expiresAt = intentSDKConfig.store.getPreferences().getLong("sdk_config_valid_till_ms", 0L)
            // Expiry minus window; for example, 2_600_000 − 600_000 = 2_000_000, reported as
            // lastUpdateTimeStr.
            val lastUpdateTime =
                intentSDKConfig.store.getPreferences().getLong("sdk_config_valid_till_ms", 0L) -
                    intentSDKConfig.store.getPreferences().getLong(
                        "sdk_config_valid_for_ms",
                        0L
                    )
            // The times are sent as Date objects together with the raw response code and body.
            val eventPropertiesStore = hashMapOf(
                "responseCode" to response.responseCode,
                "error" to response.responseBody,
                "currentTimeStr" to Date(System.currentTimeMillis()),
                "expiresAtStr" to Date(expiresAt),
                "lastUpdateTimeStr" to Date(lastUpdateTime)
            )
            // Guarded so that an event error is only logged and the failure branch still
            // completes.
            try {
                val eventSender = SdkHelper.getObjectFactory().get(
                    EventManager::class.java
                )
                val baseEvent = eventSender.createEvent("SDK_SYNC_CONFIG_FAILED")
                for ((key, value) in eventPropertiesStore) {
                    baseEvent.put(key, value)
                }
                eventSender.sendEvent(baseEvent)
            } catch (eventException: Exception) {
                PpeLogger.error("EventDebug", "error in send event", eventException)
            }
        }
    }

    // Builds the auth headers for the given mode and waits until RequestHeaders has added its own.
    suspend fun buildAuthHeaders(
        objectFactory: ObjectFactory,
        authMode: AuthMode,
    ): Map<String, String> {
        // Starts with only the auth headers; RequestHeaders adds its own before the final map
        // comes back.
        val headers = mutableMapOf<String, String>()
        // Checksum mode sends two headers and token mode sends one.
        when (authMode) {
            is AuthMode.SdkChecksumAuth -> {
                headers["X-SDK-CHECKSUM"] = authMode.checksum
                headers["X-APP-ID"] = authMode.appId
            }

            is AuthMode.PrimerTokenAuth -> {
                headers["Authorization"] = authMode.token
            }
        }
        // Returns the map passed to HeadersResumer, not the local map directly. suspendCoroutine
        // cannot be cancelled, so this call returns only once the listener is invoked.
        return suspendCoroutine { continuation ->
            val listener = HeadersResumer(continuation)
            RequestHeaders.addHeaders(objectFactory, headers, listener)
        }
    }
}
