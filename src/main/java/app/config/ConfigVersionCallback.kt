/*
 * Handles the reply to a config-version request: the body is decrypted, and only text containing
 * "Version" is cached and applied.
 */
package app.config

import alook.browser.appDataPath
import alook.browser.decryptAes
import alook.browser.putInt2
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ConfigVersionCallback(val requestCode: Int, val notifyOnFailure: Boolean) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.use {
            val responseText = response.body?.string() ?: ""
            val responseText2 = responseText.decryptAes(false)

            // A missing body becomes "", which fails this check just like bad content; with
            // notifyOnFailure set, both this path and onFailure call
            // fetchBrowserConfig(requestCode, false).
            if (!responseText2.contains("Version")) {
                if (notifyOnFailure) {
                    fetchBrowserConfig(requestCode, false)
                }
                return
            }
            // The still-encrypted text is cached, and putInt2 gets requestCode only after
            // applyConfig has run.
            File(appDataPath + "/ConfigVersion.txt").writeText(responseText)
            applyConfig(responseText2)
            putInt2(requestCode, "localConfigVersion")
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        if (notifyOnFailure) {
            fetchBrowserConfig(requestCode, false)
        }
    }
}
