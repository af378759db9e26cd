/*
 * Tests the local HTTP handler that serves the browser's internal pages. A new handler is started
 * on a free port for each test instance and stopped after the test. Requests go through real
 * HttpURLConnection calls. The tests check the home page, the escaped error page and the
 * certificate-error page. They also check that reader mode answers 404 until its shared article
 * map holds the URL.
 */
package app.pages

import android.app.Application
import android.net.Uri
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import reader.ReaderArticle
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InternalPageHandlerTest {
    /**
     * Port 0 lets the system pick a free port. JUnit builds a new instance per test method, so
     * each test gets its own started handler.
     */
    private val server = InternalPageHandler(0).apply { start() }
    /**
     * The real port is read back from the bound socket, because port 0 was only a request for any
     * free one.
     */
    private val base = "http://127.0.0.1:${server.serverSocket!!.localPort}"

    @After
    fun stop() = server.stop()

    private fun get(path: String): Pair<Int, String> {
        val connection = URL(base + path).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        val code = connection.responseCode
        // HttpURLConnection throws when inputStream is read on a 4xx or 5xx response, so error
        // bodies are read from errorStream.
        val stream = if (code < 400) connection.inputStream else connection.errorStream
        return code to stream.bufferedReader().use { it.readText() }.also { connection.disconnect() }
    }

    @Test
    fun servesHomeAndTheErrorPageATabBuilds() {
        val (homeCode, home) = get("/home")
        assertEquals(200, homeCode)
        // No title, so the tab shows no page title for the start page.
        assertFalse(home.contains("<title>"))

        // The query BrowserTab.showErrorPage appends for a failed host lookup.
        val failing = "https://example.com/a?b=<c>"
        // The Uri already includes base, and get prepends base again, so only its encoded path and
        // query are passed on.
        val errorUrl = Uri.parse("$base/errors").buildUpon()
            .appendQueryParameter("code", "-2")
            .appendQueryParameter("url", failing)
            .appendQueryParameter("description", "Server <not> found")
            .build()
        val (code, page) = get(errorUrl.encodedPath + "?" + errorUrl.encodedQuery)
        assertEquals(200, code)
        assertTrue(page.contains("<title>example.com</title>"))
        assertTrue(page.contains("Server &lt;not&gt; found"))
        assertTrue(page.contains("href=\"https://example.com/a?b=&lt;c&gt;\""))
    }

    @Test
    fun certificateErrorPassesItsTokenAndReaderModeNeedsAnArticle() {
        // %22 decodes to a quote, so the token is t"k. The check expects it as a backslash-escaped
        // script string whose quotes are then HTML-escaped.
        val (_, page) = get("/errors?code=0&certificateToken=t%22k&url=https%3A%2F%2Fbad.example%2F")
        assertTrue(page.contains("__alook__.certVisitOnce(&quot;t\\&quot;k&quot;)"))
        assertTrue(page.contains("__alook__.certGoBack()"))

        val url = "https://example.com/story"
        val query = "/reader-mode?url=" + Uri.encode(url)
        assertEquals(404, get(query).first)
        InternalPageHandler.readerArticles[url] = ReaderArticle(
            org.json.JSONObject().put("title", "Story").put("content", "<p>Body</p>")
        )
        try {
            val (code, reader) = get(query)
            assertEquals(200, code)
            assertTrue(reader.contains("<h1>Story</h1>"))
            assertTrue(reader.contains("<div id=\"reader-content\"><p>Body</p></div>"))
        } finally {
            // The article map is shared and static, so it is emptied even if an assertion fails,
            // leaving later tests with no article.
            InternalPageHandler.readerArticles.clear()
        }
        // A path the handler does not know also gets 404.
        assertEquals(404, get("/other").first)
    }
}
