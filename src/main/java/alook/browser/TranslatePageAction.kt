/*
 * Loads an external translation page for the text, with the target language taken from the current
 * language's entry in languageMap.
 */
package alook.browser

import language.currentLanguage
import language.languageMap
import java.net.URLEncoder

class TranslatePageAction(private val text: String, private val activity: BrowserActivity) : (Int) -> Unit {

    override fun invoke(index: Int) {
        translatePage(index)
    }

    private fun translatePage(index: Int) {
        val language = languageMap()[currentLanguage()]
        // With no map entry, or a null element at position 2, the target falls back to en.
        val targetLang = language?.get(2) ?: "en"
        // The text is URL-encoded as UTF-8 so spaces or ampersands cannot break the query.
        val url = "http://fanyi.baidu.com/transpage?query=${URLEncoder.encode(text, "UTF-8")}&source=url&ie=utf8&from=auto&to=$targetLang&render=1"
        activity.loadUrl(url)
    }
}
