package data

import android.content.Context
import android.content.SharedPreferences
import sdk.core.ObjectFactory

/**
 * One named SharedPreferences file of the application context.
 */
class PreferenceStore(private val name: String) {
    /**
     * Looks the file up again on each call; needs ObjectFactory.context set first, or the lateinit
     * read throws.
     */
    fun getPreferences(): SharedPreferences =
        ObjectFactory.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * Takes the value before the key, the reverse of putLong.
     */
    fun putBoolean(value: Boolean, key: String) {
        getPreferences().edit().putBoolean(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        getPreferences().edit().putLong(key, value).apply()
    }
}
