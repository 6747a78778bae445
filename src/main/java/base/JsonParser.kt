package base

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import sdk.core.ObjectFactory

/**
 * A model backed by one JSON object; subclasses add meaning to its keys.
 */
open class JsonParser {

    /**
     * Private, but replaced wholesale by fromJsonString.
     */
    private var json = JSONObject()

    /**
     * Stores a value under [key]; a JsonParser value is stored as its JSON object and a null value
     * removes the key.
     */
    fun put(key: String, value: Any?) {
        // Nested models are stored by reference, so later changes to them show in this JSON.
        json.put(key, if (value is JsonParser) value.toJsonObject() else value)
    }

    /**
     * Returns the raw JSON value under [key], or null when it is missing or JSON null.
     */
    operator fun get(key: String): Any? = get(json, key)

    fun getJsonObject(): JSONObject = json

    /**
     * Returns the live object, not a copy; edits to it change this model.
     */
    fun toJsonObject(): JSONObject = json

    fun toJsonString(): String = json.toString()

    companion object {
        // JSONObject.NULL is folded to null, so a JSON null reads like a missing key.
        @JvmStatic
        fun get(jsonObject: JSONObject?, key: String): Any? =
            jsonObject?.opt(key)?.takeUnless { it == JSONObject.NULL }

        @JvmStatic
        fun get(jsonArray: JSONArray?, index: Int): Any? =
            jsonArray?.opt(index)?.takeUnless { it == JSONObject.NULL }

        /**
         * Builds [type] through [objectFactory] and loads [json] into it; returns null when the
         * text is not a JSON object.
         */
        @JvmStatic
        fun <T : JsonParser> fromJsonString(json: String?, objectFactory: ObjectFactory, type: Class<T>): T? {
            if (json == null) {
                return null
            }
            // A JSON array or malformed text throws here and yields null.
            val parsed = try {
                JSONObject(json)
            } catch (e: JSONException) {
                return null
            }
            // The factory builds the instance, then its JSON is replaced by the parsed object.
            return objectFactory.get(type).also { it.json = parsed }
        }
    }
}
