package alook.browser.theme

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * isNull is true both for a missing key and for an explicit JSON null, so each returns null. A
 * present value of the wrong type still makes the getter throw JSONException.
 */
object JsonOrNull {
    @Throws(JSONException::class)
    fun getJsonArrayOrNull(json: JSONObject, key: String?): JSONArray? {
        if (!json.isNull(key)) {
            return json.getJSONArray(key)
        }
        return null
    }

    @Throws(JSONException::class)
    fun getJsonBooleanOrNull(json: JSONObject, key: String?): Boolean? {
        if (!json.isNull(key)) {
            return json.getBoolean(key)
        }
        return null
    }

    fun getJsonIntOrNull(json: JSONObject, key: String?): Int? {
        if (!json.isNull(key)) {
            return json.getInt(key)
        }
        return null
    }

    @JvmStatic
    fun getJsonStringOrNull(json: JSONObject, key: String?): String? {
        if (!json.isNull(key)) {
            return json.getString(key)
        }
        return null
    }

    /** A script's result as text: a JSON string literal decoded, anything else as it came. */
    @JvmStatic
    fun unescapeJs(result: String?): String = result?.let { alook.browser.UrlUtils.decodeValue(it) ?: it }.orEmpty()

    /** Page text with each line trimmed and runs of blank lines cut to one. */
    @JvmStatic
    fun cleanText(text: String): String = text.lines().map { it.trim() }.joinToString("\n").replace(Regex("\n{3,}"), "\n\n").trim()

    /** The JSON object a script's result holds (plain or as a string literal), or null. */
    @JvmStatic
    fun parseObject(result: String?): JSONObject? = alook.browser.Json.parseObject(unescapeJs(result))
}

fun JSONObject.getStringOrNull(key: String?): String? = JsonOrNull.getJsonStringOrNull(this, key)
