package data

/**
 * Remote logging flags (areAndroidLogsEnabled, androidLogsLevel, areWebLogsEnabled), read only.
 */
class RemoteConfig {
    @JvmField
    val store = PreferenceStore("sdk_remote_config")
}
