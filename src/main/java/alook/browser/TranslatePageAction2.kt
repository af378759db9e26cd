/*
 * Opens a Google Translate page for url in the current tab, with the source language
 * auto-detected.
 */
package alook.browser

import app.translate.TranslationPrefs
import java.net.URLEncoder

class TranslatePageAction2(
    private val url: String,
    private val activity: BrowserActivity
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val languageCode = TranslationPrefs.getTargetLanguage()
        // url is URL-encoded so that its own ? and & stay inside the u parameter.
        val translateUrl = "https://translate.google.com/translate?sl=auto&tl=$languageCode&u=${URLEncoder.encode(url, "UTF-8")}"
        activity.loadUrlInCurrentTab(translateUrl, false)
    }
}
