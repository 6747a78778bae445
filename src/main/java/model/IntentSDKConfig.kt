package model

import data.PreferenceStore

/**
 * SDK config synced from the server (availability check, event batching, config validity).
 */
class IntentSDKConfig {
    /**
     * syncConfigAndStartEventBatching reads the event_batching_* values from this file.
     */
    @JvmField
    val store = PreferenceStore("sdk_intent_config")
}
