/*
 * Runs one blocking suggestion request for a query and hands the raw response text to the owning
 * fragment's suggestionHandler as a Message whose obj is a String. It does network I/O, so it
 * belongs on a background thread rather than the main thread.
 */
package search

import alook.browser.UrlUtils
import android.os.Message
import util.CommonUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 后台获取搜索建议的任務
 */
internal class FetchSuggestionsTask(
    private val owner: SearchFragment,
    private val query: String
) : Function0<Unit> {
    override fun invoke() {
        var urlConnection: HttpURLConnection? = null
        var suggestionsString: String

        // The endpoint comes from the first engine in registry order that has a suggestUrl, with
        // {searchTerms} replaced by the URL-encoded query; engines with a null suggestUrl are
        // skipped.
        val url = URL(
            EngineRegistry.engines.firstNotNullOfOrNull { engine ->
                engine.suggestUrl?.replace("{searchTerms}", UrlUtils.urlEncode(query))
            }
        )

        try {
            urlConnection = CommonUtils.suggestServer(url).openConnection() as HttpURLConnection
            urlConnection.setRequestProperty(
                "User-Agent",
                "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Mobile Safari/537.36"
            )
            suggestionsString = CommonUtils.readResponse(urlConnection)
        } catch (e: IOException) {
            if (urlConnection != null) {
                urlConnection.disconnect()
            }
            val message = android.os.Message.obtain()
            // An empty string is posted on I/O failure, so the handler still gets a reply.
            message.obj = ""
            owner.suggestionHandler.sendMessage(message)
            return
        } catch (e: Throwable) {
            urlConnection?.disconnect()
            // Any other error closes the connection and propagates to the caller, and no message
            // is sent.
            throw e
        }
        urlConnection?.disconnect()

        val suggestionsMessage = android.os.Message.obtain()
        suggestionsMessage.obj = suggestionsString
        owner.suggestionHandler.sendMessage(suggestionsMessage)
    }
}
