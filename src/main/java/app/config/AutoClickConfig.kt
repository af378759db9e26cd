/*
 * Decrypts the cached AutoClick.txt and parses its key==value lines into the shared configs map.
 */
package app.config

import alook.browser.AppUtils
import alook.browser.UrlUtils
import alook.browser.ViewUtils

internal object AutoClickConfig {
    val configs = HashMap<String, String>()

    /** Loads the cached rules at start (App). */
    fun load() = loadConfig()

    fun loadConfig() {
        val cachedText = UrlUtils.readFileText("${AppUtils.getAppDataPath()}/AutoClick.txt") ?: return
        val plainText = ViewUtils.decryptAes(cachedText, false)
        if (plainText.isEmpty()) return

        // Cleared only once decryption succeeds, so a missing or undecryptable file keeps the
        // earlier rules.
        configs.clear()
        plainText.split("\n").forEach { line ->
            val parts = line.split("==", limit = 2)
            if (parts.size != 2) return@forEach
            val key = parts[0].trim()
            val value = parts[1].trim()
            if (key.isNotEmpty() && value.isNotEmpty()) {
                configs[key] = value
            }
        }
    }
}
