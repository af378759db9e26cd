package app.userscript

import alook.browser.BrowserActivity
import android.net.Uri

/** The text of a file opened in the browser: a user script (its ==UserScript== block) is offered for install. */
object UriContentHandler {
    /**
     * True when [text] is a user script: its install preview opens, and a script that can't be
     * read opens as a file instead ([openAsFile]). False for any other text.
     */
    @JvmStatic fun tryHandle(activity: BrowserActivity, uri: Uri, text: String, openAsFile: () -> Unit): Boolean {
        if (!text.contains("==UserScript==")) return false
        UserscriptInstallController(activity, activity, { openAsFile() }, {}).startDownload(source = text, originUrl = uri.toString())
        return true
    }
}
