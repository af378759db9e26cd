package common

import alook.browser.theme.JsonOrNull
import org.json.JSONArray
import org.json.JSONObject

// The value at key, or null when the key is missing or holds JSON null (see JsonOrNull).

fun JSONObject.optStringOrNull(key: String): String? = JsonOrNull.getJsonStringOrNull(this, key)

fun JSONObject.optIntOrNull(key: String): Int? = JsonOrNull.getJsonIntOrNull(this, key)

fun JSONObject.optBooleanOrNull(key: String): Boolean? = JsonOrNull.getJsonBooleanOrNull(this, key)

fun JSONObject.optJSONArrayOrNull(key: String): JSONArray? = JsonOrNull.getJsonArrayOrNull(this, key)
