/*
 * Replaces the cached element-hiding rules when the server returns different, decryptable text,
 * then reloads the rules and stores version.
 */
package app.config

import alook.browser.appDataPath
import alook.browser.decryptAes
import alook.browser.defaultPrefs
import alook.browser.readFileText
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ElementHidingCallback(val version: String) : Callback {
    override fun onResponse(call: Call, response: Response) {
        response.use {
            val responseText = response.body?.string() ?: return

            val text = responseText.decryptAes(false)
            if (text.isEmpty()) return

            // The encrypted text is compared with the file, so an identical download causes no
            // write; the file must be written before loadElementHiding, which reads it back from
            // disk.
            if (responseText != readFileText("$appDataPath/ElementHiding.txt")) {
                File("$appDataPath/ElementHiding.txt").writeText(responseText)
                ElementHidingRules.loadElementHiding()
                defaultPrefs.edit().putString("pref_ElementHidingConfigVersion", version).apply()
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {}
}
