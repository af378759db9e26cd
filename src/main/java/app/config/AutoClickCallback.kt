/*
 * Stores a fetched auto-click rule set. A body that decrypts to non-empty text and differs from
 * the cached file replaces AutoClick.txt, is reloaded into AutoClickConfig, and has its version
 * saved.
 */
package app.config

import alook.browser.AppUtils
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class AutoClickCallback(private val version: String) : Callback {
    /**
     * Failures leave the cached file and saved version untouched.
     */
    override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            val raw = it.body?.string() ?: return@use
            if (ViewUtils.decryptAes(raw, false).isEmpty()) return@use
            val cachedPath = "${AppUtils.getAppDataPath()}/AutoClick.txt"
            if (raw == UrlUtils.readFileText(cachedPath)) return@use

            // The file keeps the encrypted text; loadConfig decrypts it
            File(cachedPath).writeText(raw)
            AutoClickConfig.loadConfig()
            AppUtils.putString2("autoClickConfigVersion", version)
        }
    }
}
