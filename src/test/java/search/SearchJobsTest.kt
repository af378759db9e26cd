/*
 * Drives the browser's activity under Robolectric through the search screen: opening it from the
 * address bar or a launch action, inline domain completion, suggestions from a local HTTP server,
 * clearing history, choosing the default engine in settings, and searching text sent by another
 * app. Work posted to the main looper runs only when the test idles it. So each step that expects
 * a UI change first calls idle, idleFor or a polling wait. The tests share SearchHistory and
 * preferences with the app code, so each records its own history before it opens the screen.
 */
package search

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.firstRun
import alook.browser.IntentReceiverActivity
import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import android.content.Intent
import android.net.Uri
import app.settings.SettingsFragment
import tabs.TabManager
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import domains.DomainMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.time.Duration

/** The address bar's search screen, its suggestions and history, the engines, the search shortcut. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {
    /**
     * Runs the tasks queued on the paused main looper until none is due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(what: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        // Polls every 20 ms for up to 20 seconds and idles the looper each time, so main-thread
        // callbacks of background work get delivered. The final assert fails the test if the time
        // ran out.
        while (!what() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertTrue(what())
    }

    /** The search's address, or the error page that names it when the engine's server can't be reached. */
    private fun waitForSearchOf(main: BrowserActivity, text: String) {
        val until = System.currentTimeMillis() + 20_000
        // The address is decoded so the text also matches when it sits percent-encoded inside
        // another address's query, as on the error page.
        fun found() = main.titleTextView.text.contains(text) || Uri.decode(TabManager.currentTab()?.webView?.url ?: "").contains("=$text")
        while (!found() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        assertTrue("${main.titleTextView.text} ${TabManager.currentTab()?.webView?.url}", found())
    }

    /**
     * single() fails the test unless exactly one search screen is attached.
     */
    private fun searchScreen(main: BrowserActivity) = main.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()

    @Test
    fun addressBarSearchSuggestsCompletesAndSubmits() {
        // The engine's suggestion server stands on this machine, reached through the setting.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Port 0 lets the system pick a free port. Every path answers a JSON array of the
            // query and its two suggestions, and the test expects the typed text followed by both.
            createContext("/") { ex ->
                val body = """["zqv",["zqv one","zqv two"]]""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
            AppUtils.getDefaultPrefs().edit().putString("suggestServerAddress", "127.0.0.1:${server.address.port}").commit()
            // Recorded before the screen opens, so the empty field lists this history entry.
            SearchHistory.recordSearch("earlier")
            main.titleTextView.performClick()
            idle()
            var search = searchScreen(main)
            assertEquals(listOf("earlier"), search.suggestions)
            // Inline completion from the bundled domain list; Go takes the completed address.
            waitFor { DomainMatcher.domainList.isNotEmpty() }
            search.urlView.setText("goo")
            // Typing "goo" completes inline to a matching domain from the list. The formatter
            // expands that domain to the full https address Go would load.
            assertEquals("google.com", search.urlView.text.toString())
            assertEquals("https://www.google.com", search.urlView.autocompleteResult.textFormatter!!("google.com"))
            // Suggestions from the engine's server; Search takes the typed text to the current engine.
            search.urlView.setText("zqv")
            // Advances the looper's clock 150 ms so work delayed after the text change runs before
            // the test polls for the server's answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
            waitFor { search.suggestions == listOf("zqv", "zqv one", "zqv two") }
            search.actionButton.performClick()
            idle()
            assertTrue(main.supportFragmentManager.fragments.none { it is SearchFragment })
            waitForSearchOf(main, "zqv")
            // The submitted query goes to the front of history, ahead of "earlier".
            assertEquals(listOf("zqv", "earlier"), SearchHistory.loadSearchHistory())
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun searchShortcutOpensSearchScreenWhereHistoryIsCleared() {
        // The "search" action makes the activity open the search screen at launch.
        val next = firstRun().setAction("search")
        SearchHistory.recordSearch("old")
        val main = Robolectric.buildActivity(BrowserActivity::class.java, next).setup().get()
        idle()
        val search = searchScreen(main)
        // History lists "old". Clicking the separator of the holder at position 0 then opens a
        // confirmation dialog, and its OK clears the history.
        assertEquals(listOf("old"), search.suggestions)
        (search.recyclerView.findViewHolderForAdapterPosition(0) as SearchEngineViewHolder).separatorView.performClick()
        idle()
        // The dialog may be either AlertDialog class, so the androidx one is tried first and then
        // the platform one.
        val dialog = ShadowDialog.getLatestDialog()
        ((dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) ?: (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
        idle()
        assertEquals(emptyList<String>(), SearchHistory.loadSearchHistory())
    }

    @Test
    fun defaultEngineChosenInSettingsLeadsTheOrder() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.openSettings()
        // openSettings only starts an intent, so the settings activity is built from the intent
        // Robolectric recorded.
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Collected from every settings fragment and recomputed on each call, so the items of a
        // page opened later are found too.
        fun items() = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().flatMap { it.items }
        items().first { it.title == R.string.search_engines }.onClick!!()
        idle()
        // Chosen by display name, as the picker would choose it. The engine order saved in
        // preferences then starts with bingEngine's uuid followed by the "-|-" separator.
        items().first { it.title == R.string.default_search_engine }.onValueChange!!(SearchEngines.bingEngine.displayName())
        assertEquals(SearchEngines.bingEngine.uuid, EngineRegistry.defaultEngine.uuid)
        assertTrue(AppUtils.getDefaultPrefs().getString("OrderedEngineUUIDKey", "")!!.startsWith(SearchEngines.bingEngine.uuid + "-|-"))
    }

    @Test
    fun textSelectedInAnotherAppIsSearched() {
        firstRun()
        val selected = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "zqv")
        // The receiver handles the selected text by starting the browser activity, and the test
        // builds that activity from the recorded intent.
        val receiver = Robolectric.buildActivity(IntentReceiverActivity::class.java, selected).setup().get()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(receiver).nextStartedActivity).setup().get()
        waitForSearchOf(main, "zqv")
    }
}
