/*
 * Holds helpers shared by the tabs tests, and tests of the tab button, its long-press menu and the
 * tab tray. The helpers run the paused main looper, poll for a state, serve pages from a local
 * HttpServer, reset TabManager's list for the whole process, search a view tree and press dialog
 * buttons. Each test starts the activity on a page from the server and acts through the tab
 * button's menu or the tray. It then checks TabManager and the views.
 */
package tabs

import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.firstRun
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.browser.menu.TabViewHolder
import app.userscript.UserScriptStore
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowPopupMenu
import java.net.InetSocketAddress

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun waitUntil(check: () -> Boolean) {
    // Polls every 20 ms for up to 10 seconds and idles the looper each time. The final assert
    // fails the test if the time ran out.
    val until = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
    assertTrue(check())
}

/** A server of small pages on this machine: /NAME answers a page titled NAME (setting [cookie], if any). */
fun pageServer(cookie: String? = null, body: (String) -> String = { "<html><head><title>$it</title></head><body>$it</body></html>" }): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val bytes = body(ex.requestURI.path.trimStart('/')).toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html")
            // When a cookie is given, every response sets it.
            cookie?.let { ex.responseHeaders.add("Set-Cookie", it) }
            ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
        }
        start()
    }

/** The tab list is the app's for its whole run: each test starts with none, as the app does. */
fun resetTabs() {
    TabManager.tabs.clear()
    // -1 means there is no current tab. Private mode is turned off so tests begin with normal
    // tabs.
    TabManager.currentIndex = -1
    PrivateMode.isPrivate = false
}

/**
 * Searches depth-first in child order: each child is tested, then searched inside, before its next
 * sibling. The check sees only views of the given type, and null means none matched.
 */
fun <T : View> ViewGroup.find(type: Class<T>, check: (T) -> Boolean = { true }): T? {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (type.isInstance(child) && check(type.cast(child))) return type.cast(child)
        if (child is ViewGroup) child.find(type, check)?.let { return it }
    }
    return null
}

fun clickDialogButton(which: Int) {
    // Tries the androidx AlertDialog first and then the platform one.
    val dialog = ShadowDialog.getLatestDialog()
    ((dialog as? androidx.appcompat.app.AlertDialog)?.getButton(which) ?: (dialog as AlertDialog).getButton(which)).performClick()
    idle()
}

@RunWith(RobolectricTestRunner::class)
class TabsJobsTest {
    private lateinit var server: HttpServer
    private fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name"

    @Before fun setUp() { resetTabs(); server = pageServer() }
    @After fun tearDown() = server.stop(0)

    /**
     * Idles once after setup so the work posted at start has run.
     */
    private fun start(intent: Intent = firstRun()): BrowserActivity =
        Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get().also { idle() }

    private fun tabButton(main: BrowserActivity) = main.tabCountView.find(ImageButton::class.java)!!

    /** Long press on the tab-count button, then the item of its menu. */
    private fun tabMenu(main: BrowserActivity, item: Int) {
        tabButton(main).performLongClick()
        // The long press shows a PopupMenu, and its click listener is called directly with the
        // item found by id.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun tray(main: BrowserActivity): ViewGroup {
        tabButton(main).performClick()
        idle()
        // The tray is measured and laid out at phone size so its RecyclerView binds the cards that
        // card reads.
        val root = main.tabTray!!.requireView() as ViewGroup
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return root
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that isn't bound, and the cast
     * then fails.
     */
    private fun card(tray: ViewGroup, position: Int) =
        tray.find(RecyclerView::class.java)!!.findViewHolderForAdapterPosition(position) as TabViewHolder

    private fun trayButton(tray: ViewGroup, text: Int) =
        tray.find(Button::class.java) { it.text == tray.context.getString(text) }!!

    private fun openLink(name: String): BrowserActivity {
        val main = start(firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url(name))))
        // Waits for the page title so the tab has loaded.
        waitUntil { TabManager.currentTab()?.webView?.title == name }
        return main
    }

    @Test
    fun newTabFromTheTabButtonOpensInFront() {
        val main = openLink("first")
        val first = TabManager.currentTab()
        val count = TabManager.tabCount
        tabMenu(main, R.id.tab_long_press_new_tab)
        assertEquals(count + 1, TabManager.tabCount)
        assertTrue(TabManager.currentTab() !== first)
        // The new tab's view is the one placed in the page area.
        assertSame(TabManager.currentTab()!!.webView, main.frameContainer.find(View::class.java) { it === TabManager.currentTab()!!.webView })
        // The first tab's page left the page area, hidden.
        assertNull(first!!.webView!!.parent)
        // The earlier tab's view is also marked hidden.
        assertTrue(first.webView!!.a.hidden)
    }

    @Test
    fun openingTheTrayKeepsThePagesPictureForItsCard() {
        val main = openLink("first")
        val tab = TabManager.currentTab()!!
        // The tab's screenshot file, named by its id under TabScreenshot, is deleted first, so a
        // non-empty file proves a fresh write.
        val file = java.io.File(java.io.File(main.filesDir, "TabScreenshot"), tab.tabId)
        file.delete()
        tray(main)
        // The picture is taken when the tray opens, but the file is written later, hence the wait.
        assertTrue(tab.thumbnail != null)
        waitUntil { file.length() > 0 }
    }

    @Test
    fun aCardInTheTraySelectsItsTab() {
        val main = openLink("first")
        val first = TabManager.currentTab()
        tabMenu(main, R.id.tab_long_press_new_tab)
        // The card at the first tab's place among the visible tabs. Clicking it selects that tab
        // and closes the tray.
        card(tray(main), TabManager.visibleTabs.indexOf(first)).itemView.performClick()
        idle()
        assertSame(first, TabManager.currentTab())
        assertNull(main.tabTray)
    }

    @Test
    fun closingATabSelectsANeighbourAndCloseAllAsksFirst() {
        val main = openLink("first")
        val first = TabManager.currentTab()
        tabMenu(main, R.id.tab_long_press_new_tab)
        val second = TabManager.currentTab()
        tabMenu(main, R.id.tab_long_press_new_tab)
        val count = TabManager.tabCount
        val tray = tray(main)
        // With three tabs the current one is the newest, at position count - 1. Its divider closes
        // it, and its neighbour, second, becomes current.
        card(tray, count - 1).divider.performClick()
        idle()
        assertEquals(count - 1, TabManager.tabCount)
        assertSame(second, TabManager.currentTab())
        trayButton(tray, R.string.close_all).performClick()
        idle()
        // Close all asks first, and Cancel keeps both remaining tabs. OK then leaves a single tab
        // that isn't first, and the tray closes.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(count - 1, TabManager.tabCount)
        trayButton(tray, R.string.close_all).performClick()
        idle()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, TabManager.tabCount)
        assertFalse(TabManager.tabs.contains(first))
        assertNull(main.tabTray)
    }

    @Test
    fun closeOthersKeepsTheCurrentTab() {
        val main = openLink("first")
        tabMenu(main, R.id.tab_long_press_new_tab)
        val current = TabManager.currentTab()
        tabMenu(main, R.id.tab_long_press_close_all_except_this)
        assertEquals(listOf(current), TabManager.tabs)
    }

    @Test
    fun privateTabsAreKeptApartAndTheirDataGoesWithTheLast() {
        val main = openLink("first")
        val tray = tray(main)
        // After the switch to private mode, tabCount counts only private tabs (none yet), while
        // tabs still holds the normal ones.
        trayButton(tray, R.string.private_str).performClick()
        idle()
        assertTrue(PrivateMode.isPrivate)
        assertEquals(0, TabManager.tabCount)
        val normal = TabManager.tabs.toList()
        tabMenu(main, R.id.tab_long_press_new_private_tab)
        assertTrue(TabManager.currentTab()!!.isPrivate)
        assertEquals(1, TabManager.tabCount)
        assertEquals(normal.size + 1, TabManager.tabs.size)
        // A private script value, which should be wiped when the private tabs close.
        UserScriptStore.privateValues["script"] = linkedMapOf("k" to "v")
        tabMenu(main, R.id.tab_long_press_close_all_exit_private)
        waitUntil { UserScriptStore.privateValues.isEmpty() }
        assertFalse(PrivateMode.isPrivate)
        // Back in normal mode the same normal tabs remain, and the current one is still on the
        // first page.
        assertEquals(normal, TabManager.tabs)
        assertEquals(url("first"), TabManager.currentTab()!!.webView!!.url)
    }

    @Test
    fun tabsComeBackAtTheNextStart() {
        val next = firstRun()
        // Intent(next) copies the intent, so next keeps its own action for the second start below.
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, Intent(next).setAction(Intent.ACTION_VIEW).setData(Uri.parse(url("first")))).setup()
        waitUntil { TabManager.currentTab()?.webView?.title == "first" }
        controller.get().openInBackgroundTab(url("second"))
        val ids = TabManager.tabs.map { it.tabId }
        // The others' addresses; the current one comes back through its saved state, checked by its page below.
        val urls = TabManager.tabs.filter { it !== TabManager.currentTab() }.map { it.requestedUrl }
        // Takes the activity through the end of its lifecycle before the restart.
        controller.pause().stop().destroy()
        // The next start: the database is closed and App.onCreate opens it again from its file.
        alook.browser.AppUtils.defaultRealm.close()
        org.robolectric.RuntimeEnvironment.getApplication().onCreate()
        // The in-memory list is emptied, so only what the database kept can refill it.
        resetTabs()
        start(next)
        // The same tabs come back, in the same order.
        assertEquals(ids, TabManager.tabs.map { it.tabId })
        assertEquals(urls, TabManager.tabs.filter { it !== TabManager.currentTab() }.map { it.requestedUrl })
        waitUntil { TabManager.currentTab()?.webView?.url == url("first") }
    }


    @Test
    fun aWindowThePageOpensComesInANewTabInFront() {
        val main = openLink("first")
        val first = TabManager.currentTab()!!
        // What the engine does for a link with a target or window.open(): it asks the contents' delegate for new contents.
        assertTrue(first.webView!!.a.webDelegate.addNewContents(false, true))
        idle()
        val child = TabManager.currentTab()!!
        assertTrue(child !== first)
        // The new tab keeps its opener as parentTab.
        assertSame(first, child.parentTab?.get())
        assertSame(child.webView, main.frameContainer.find(View::class.java) { it === child.webView })
    }
    @Test
    fun aPageThatAsksForFocusComesToTheFront() {
        openLink("first")
        val first = TabManager.currentTab()!!
        // A new tab takes the front, so the focus request has to bring first back.
        TabManager.openNewTab()
        idle()
        // What the engine tells the page's UI client when the page asks for focus (window.focus()).
        first.webView!!.a.clientBridge.uiClient.g(first.webView)
        assertSame(first, TabManager.currentTab())
    }

    @Test
    fun theTabButtonShowsTheCountAndOpensTheTray() {
        val main = openLink("first")
        // Opens tabs until there are three.
        while (TabManager.tabCount < 3) tabMenu(main, R.id.tab_long_press_new_tab)
        // The count shows as an ImageView beside the button, and the visible one must be drawn
        // from icon_3.
        val digit = main.tabCountView.find(ImageView::class.java) { it !is ImageButton && it.visibility == View.VISIBLE }!!
        assertEquals(R.drawable.icon_3, shadowOf(digit.drawable).createdFromResId)
        val tray = tray(main)
        // The tray lists one card per tab.
        assertEquals(3, tray.find(RecyclerView::class.java)!!.adapter!!.itemCount)
    }
}
