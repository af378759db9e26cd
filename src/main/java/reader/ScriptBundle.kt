package reader

import android.webkit.ValueCallback
import org.json.JSONObject

/** The page's answer to the next-page script for a parsed article: the next page's address, kept with it. */
class ScriptBundle(private val article: ReaderArticle) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        article.nextPageUrl = runCatching { JSONObject(value ?: "") }.getOrNull()?.optString("next")?.ifEmpty { null }
    }
}
