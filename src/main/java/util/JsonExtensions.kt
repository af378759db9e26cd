package util

import alook.browser.theme.JsonOrNull
import org.json.JSONObject

/** The string at [key], or null when the key is missing or holds JSON null. */
fun JSONObject.getJsonStringOrNull(key: String?): String? = JsonOrNull.getJsonStringOrNull(this, key)
