package alook.browser

import org.json.JSONObject

object Json {
    /** The JSON object [text] holds, or null when it holds none. */
    @JvmStatic fun parseObject(text: String): JSONObject? = runCatching { JSONObject(text) }.getOrNull()
}

/** The account page's name for these helpers. */
typealias JsonUtils = Json
