package reader

import util.getJsonStringOrNull

import org.json.JSONObject

class ReaderArticle(json: JSONObject?) {
    var content = ""
    var title = ""
    @JvmField
    var excerpt = ""
    @JvmField
    var byline = ""
    /** The next page of the article, once the page's script has told it. */
    var nextPageUrl: String? = null

    /**
     * Null or missing fields leave content and title empty. Excerpt and byline are never set here.
     */
    init {
        content = json?.getJsonStringOrNull("content") ?: ""
        json?.getJsonStringOrNull("title")?.let { title = it }
    }
}
