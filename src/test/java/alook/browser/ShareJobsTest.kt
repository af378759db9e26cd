/*
 * Robolectric tests open pages served by a local HttpServer in BrowserActivity, then drive the
 * long-press sheet, the selection menu and the main menu's share dialog, and check tabs, the
 * clipboard and started intents. The top-level helpers do the shared steps: reach a page after the
 * first run, feed the tab's bridge a long-press report, and read the latest clipboard item,
 * chooser or dialog. Each test starts from resetTabs and stops the server afterwards.
 */
package alook.browser

import alook.browser.Screens.idle
import alook.browser.Screens.tap
import alook.browser.Screens.tapSheet
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import app.browser.menu.ShareClickListener
import app.ui.CancelHintBar
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tabs.BrowserTab
import tabs.TabManager
import tabs.WebMessageBridge
import tabs.resetTabs

/** The main screen at [path] of [server] (reached as localhost: the app keeps 127.0.0.1 for its own pages). */
fun openSite(server: HttpServer, path: String): BrowserActivity {
    val url = "http://localhost:${server.address.port}$path"
    val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
    // Waits until the tab has a title and reports exactly this url, so the screen returned has
    // finished loading the page.
    Screens.await("page $url") { TabManager.currentTab()?.webView?.title != null && TabManager.currentTab()?.webView?.url == url }
    return main
}

/** The object the tab gave its pages as "__alook__"; the page's script calls it. */
fun bridgeOf(tab: BrowserTab) = tab.webView!!.a.injector.b["__alook__"]!!.first as WebMessageBridge

/** The page's script reports what is under the finger ([json]), then the user's long press ends on the page. */
fun longPress(tab: BrowserTab, json: String) {
    // The report has to arrive before the long click so the press has an element to act on; idle
    // then lets the resulting sheet show before the caller taps it.
    bridgeOf(tab).contextMenuMessage(json)
    tab.webView!!.performLongClick()
    idle()
}

/**
 * Reads the first item of the primary clip; if nothing was copied, a !! throws and the test fails.
 */
fun clipboard(main: BrowserActivity) = main.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

/** The intent a chooser the screen started offers. */
fun chosen(main: BrowserActivity): Intent {
    // nextStartedActivity takes the start off Robolectric's queue, so each call sees the next
    // started activity, and a second call for one share would find none.
    val chooser = shadowOf(main).nextStartedActivity
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
}

fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

/** Presses button [which] of the alert on top (its listener runs from the main looper). */
fun press(which: Int, dialog: AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog) {
    // The default dialog is looked up when the call is made; passing one keeps later presses on
    // that dialog even after another dialog has opened.
    dialog.getButton(which).performClick()
    idle()
}

/** Long-press menus, selected text and sharing. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest {
    /**
     * Page A's only link points to /b, so opening the long-pressed link can be confirmed by the
     * title Page B.
     */
    private val server = Screens.serve(mapOf(
        "/a" to ("text/html" to "<html><head><title>Page A</title></head><body><a href=/b>Next</a></body></html>"),
        "/b" to ("text/html" to "<html><head><title>Page B</title></head><body>B</body></html>"),
    ))
    private val link get() = "http://localhost:${server.address.port}/b"
    /**
     * A getter, because the link must carry the port of the running server.
     */
    private val linkJson get() = """{"link":"$link","textContent":"Next page","title":"Page A","referrer":"http://localhost/a","ua":"UA"}"""

    @Before fun setUp() = resetTabs()
    @After fun tearDown() = server.stop(0)

    @Test
    fun aLongPressedLinkOpensInANewOrBackgroundTabCopiesSharesDownloadsOrOpensElsewhere() {
        val main = openSite(server, "/a")
        val tab = TabManager.currentTab()!!
        // Each choice needs a fresh long press, because tapping an item closes the sheet.
        fun choose(item: Int) { longPress(tab, linkJson); tapSheet(main, main.getString(item)) }

        val before = TabManager.tabs.toList()
        choose(R.string.open_in_background)
        // single fails unless exactly one tab was added.
        val opened = TabManager.tabs.single { it !in before }
        assertSame(tab, TabManager.currentTab())
        Screens.await("the link in the background") { opened.webView?.title == "Page B" }

        choose(R.string.copy_url)
        assertEquals(link, clipboard(main))

        choose(R.string.share)
        chosen(main).let { assertEquals(Intent.ACTION_SEND, it.action); assertEquals(link, it.getStringExtra(Intent.EXTRA_TEXT)) }

        choose(R.string.open_in_other_app)
        chosen(main).let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(link, it.dataString) }

        choose(R.string.download_link)
        assertTrue(Screens.views(dialogRoot()).any { it is android.widget.TextView && it.text.toString() == main.getString(R.string.new_download) })
        // Closing the download dialog keeps the later dialog lookups from finding it.
        ShadowDialog.getLatestDialog().dismiss()

        // Runs last because it changes the current tab, which the other choices expect to be the
        // page's tab.
        choose(R.string.open_in_new_tab)
        assertNotSame(tab, TabManager.currentTab())
        Screens.await("the link in front") { TabManager.currentTab()?.webView?.title == "Page B" }
    }

    /** The engine's selection menu as it starts on the page. */
    private class Selection(private val items: Menu) : ActionMode() {
        /**
         * Set by finish(); select asserts it so the menu is known to close itself after running
         * the item.
         */
        var finished = false
        override fun setTitle(title: CharSequence?) {}
        override fun setTitle(resId: Int) {}
        override fun setSubtitle(subtitle: CharSequence?) {}
        override fun setSubtitle(resId: Int) {}
        override fun setCustomView(view: View?) {}
        override fun invalidate() {}
        override fun finish() { finished = true }
        override fun getMenu() = items
        override fun getTitle(): CharSequence? = null
        override fun getSubtitle(): CharSequence? = null
        override fun getCustomView(): View? = null
        override fun getMenuInflater() = MenuInflater(org.robolectric.RuntimeEnvironment.getApplication())
    }

    private fun select(main: BrowserActivity, text: String, item: Int): Selection {
        val view = TabManager.currentTab()!!.webView!!
        // A PopupMenu supplies a real Menu to pass with the mode; its items are read back from
        // mode.menu.
        val mode = Selection(PopupMenu(main, view).menu)
        view.a.clientBridge.uiClient.p(view, mode, mode.menu, text, false)
        // The item is matched by its title; first throws if the menu has no item with that label.
        val found = (0 until mode.menu.size()).map { mode.menu.getItem(it) }.first { it.title == main.getString(item) }
        // The item as the selection menu runs it (its items share the id 0).
        found.javaClass.getMethod("invoke").invoke(found)
        idle()
        assertTrue(mode.finished)
        return mode
    }

    @Test
    fun selectedTextIsSearchedCopiedTranslatedSharedAndThePageCopiedFreely() {
        val main = openSite(server, "/a")
        val tab = TabManager.currentTab()!!
        select(main, "red apples", R.string.search)
        assertNotSame(tab, TabManager.currentTab())
        // A search from a selection opens a new tab and records the text in the search history.
        assertTrue(search.SearchHistory.loadSearchHistory().contains("red apples"))
        val searchUrl = search.EngineRegistry.getDefaultEngine().buildSearchUrl("red apples")
        // The title bar shows the search engine's host once its page loads, so the await compares
        // against the host of the default engine's URL.
        Screens.await("the search engine's page") { main.titleTextView.text.toString() == Uri.parse(searchUrl).host }
        // Returns to the page's tab so the next selection is made on it.
        TabManager.selectTab(tab)
        idle()

        // The text comes in an editable field with Copy, Translate and Share.
        select(main, "red apples", R.string.translate)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button copies the text and the neutral one shares it; both presses target
        // the same dialog.
        press(DialogInterface.BUTTON_POSITIVE, dialog)
        assertEquals("red apples", clipboard(main))
        press(DialogInterface.BUTTON_NEUTRAL, dialog)
        assertEquals("red apples", chosen(main).getStringExtra(Intent.EXTRA_TEXT))

        // A long-pressed link's text: its dialog selects the page's text freely until the bar's Cancel.
        longPress(tab, linkJson)
        tapSheet(main, main.getString(R.string.select_text))
        // The link dialog's neutral button starts free selection of the page's text.
        press(DialogInterface.BUTTON_NEUTRAL)
        // HostRules.cancelHintBar holds the bar while free selection lasts; Cancel detaches it
        // from the root view and clears the field.
        val bar = HostRules.cancelHintBar!!
        assertSame(main.rootView, bar.parent)
        tap(bar, main.getString(R.string.cancel))
        assertNull(bar.parent)
        assertNull(HostRules.cancelHintBar)
    }

    @Test
    fun thePageIsSharedToAnotherAppCopiedOrOfferedToWeChat() {
        val main = openSite(server, "/a")
        // Read before the dialog opens, so the dialog's text can be matched against it.
        val url = TabManager.currentTab()!!.getCurrentUrl()
        // The menu's Share button: the page's address with Share and Copy link.
        fun shareDialog(): AlertDialog {
            main.menuBtn.performClick()
            idle()
            val sheet = main.overflowMenu!!.bottomSheet!!.dialog!!.window!!.decorView
            // The share button has no label to search for, so it is found by its listener's type.
            Screens.views(sheet).first { it is ImageButton && shadowOf(it).onClickListener is ShareClickListener }.performClick()
            // Waits until a dialog shows the page's address.
            Screens.await("the share dialog") { Screens.views(dialogRoot()).any { it is android.widget.TextView && it.text.toString() == url } }
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        // The neutral button copies the address.
        press(DialogInterface.BUTTON_NEUTRAL, shareDialog())
        assertEquals(url, clipboard(main))

        // The negative button opens a sheet of targets; Share sends the address with the page's
        // title as subject.
        press(DialogInterface.BUTTON_NEGATIVE, shareDialog())
        tapSheet(main, main.getString(R.string.share))
        chosen(main).let { assertEquals(url, it.getStringExtra(Intent.EXTRA_TEXT)); assertEquals("Page A", it.getStringExtra(Intent.EXTRA_SUBJECT)) }

        // The WeChat app is not installed here: the hint offers its market page.
        press(DialogInterface.BUTTON_NEGATIVE, shareDialog())
        tapSheet(main, main.getString(R.string.wechat))
        assertTrue(Screens.views(dialogRoot()).any { it is android.widget.TextView && it.text.toString() == main.getString(R.string.wechat_not_installed_hint) })
        press(DialogInterface.BUTTON_NEUTRAL)
        // With the app absent, the hint's neutral button starts a chooser for the market page of
        // its package.
        assertEquals("market://details?id=com.tencent.mm", chosen(main).dataString)
    }
}
