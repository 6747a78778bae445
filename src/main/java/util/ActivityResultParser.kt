package util

import android.content.Intent
import org.json.JSONObject

object ActivityResultParser {
    /**
     * Turns the extras a started app returned into a JSONObject, one entry per extra; null when
     * the result carries no extras.
     */
    fun parse(data: Intent?): Any? {
        val extras = data?.extras
        if (extras == null || extras.isEmpty) {
            return null
        }
        val result = JSONObject()
        for (key in extras.keySet()) {
            // Values wrap cannot convert become null, and put with null drops the key.
            result.put(key, JSONObject.wrap(extras.get(key)))
        }
        return result
    }
}
