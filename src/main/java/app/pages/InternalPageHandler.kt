package app.pages

import android.net.Uri
import android.text.TextUtils
import fi.iki.elonen.NanoHTTPD
import reader.ReaderArticle
import java.net.ServerSocket

/**
 * The local page server that App starts on 127.0.0.1: the home page (/home), the error page a tab
 * shows when a load fails (/errors, with the failure in its query) and the reader-mode page
 * (/reader-mode?url=..., the article cached for that URL).
 */
class InternalPageHandler(port: Int) : NanoHTTPD("127.0.0.1", port) {
    /** The listening socket, once start() has opened it. */
    var serverSocket: ServerSocket? = null
        private set

    init {
        setServerSocketFactory { ServerSocket().also { serverSocket = it } }
    }

    override fun serve(session: IHTTPSession): Response {
        val query = session.parameters.mapValues { it.value.firstOrNull() ?: "" }
        val page = when (session.uri) {
            "/home" -> homePage()
            "/errors" -> errorPage(query)
            "/reader-mode" -> readerArticles[query["url"]]?.let { readerPage(it) }
            else -> null
        } ?: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_HTML, html("", "<p>404</p>"))
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page).apply {
            addHeader("Cache-Control", "no-store")
        }
    }

    companion object {
        /** Articles that reader mode extracted, by the URL of their page (ReaderThemes.cache). */
        @JvmField
        val readerArticles = hashMapOf<String, ReaderArticle>()

        private fun escape(text: String?): String = TextUtils.htmlEncode(text ?: "")

        private fun html(title: String, body: String, script: String = "") =
            "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                (if (title.isEmpty()) "" else "<title>${escape(title)}</title>") +
                "<style>body{font-family:sans-serif;margin:0;padding:16px;word-wrap:break-word}" +
                "a{display:block;margin-top:24px}</style></head><body>$body$script</body></html>"

        /** The start page has no content of its own: the browser draws its home view over it. */
        private fun homePage() = html("", "")

        /**
         * Shows the description and the failing URL. A certificate error (code 0) asks the tab,
         * through the page's bridge and the error's token, to go back or to visit the page once;
         * any other error offers the URL again when it is a web (http or https) address.
         */
        private fun errorPage(query: Map<String, String>): String {
            val url = query["url"] ?: ""
            val host = Uri.parse(url).host ?: url
            val body = "<h3>${escape(query["description"])}</h3><p>${escape(url)}</p>"
            if (query["code"] == "0") {
                val token = escape(org.json.JSONObject.quote(query["certificateToken"] ?: ""))
                return html(host, body +
                    "<a id=\"back\" href=\"javascript:__alook__.certGoBack()\">&larr;</a>" +
                    "<a id=\"visit\" href=\"javascript:__alook__.certVisitOnce($token)\">${escape(url)}</a>")
            }
            val scheme = Uri.parse(url).scheme?.lowercase()
            val href = if (scheme == "http" || scheme == "https") escape(url) else ""
            return html(host, body + "<a id=\"retry\" href=\"$href\">&#x21bb; ${escape(host)}</a>")
        }

        private fun readerPage(article: ReaderArticle) =
            html(article.title, "<h1>${escape(article.title)}</h1><div id=\"reader-content\">${article.content}</div>")
    }
}
