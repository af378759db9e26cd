/*
 * Runs the main menu, toolbar and bottom-bar actions on Robolectric-built BrowserActivity
 * instances, some on a page from a local Screens.serve server. Each test presses a menu item,
 * button, key or gesture. It then checks the effect in preferences, in TabManager's current tab,
 * in the class of the next started activity, or in the shown dialogs and windows. Page loads
 * finish on their own schedule, so tests await the tab's url or title, or the server's hit count,
 * before acting, and stop their servers in finally blocks or at the end.
 */
package app.browser.menu

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.DarkTheme
import alook.browser.R
import alook.browser.firstRun
import alook.browser.historyandbookmark.BookmarkAndHistoryActivity
import alook.browser.settings.BrowserSettingActivity
import android.os.Looper
import app.settings.actions.SearchShortcut
import app.settings.BottomSheetItem
import app.settings.SettingsFragment
import alook.browser.Screens
import alook.browser.Screens.tapMenuItem
import alook.browser.settings.SiteConfigActivity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ExpandableListView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import java.time.Duration

/** The main menu's actions and the toolbar's long-press actions. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    /**
     * Runs everything due now on the main looper, without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun mainMenuItemsRunTheirActions() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        tapMenuItem(main, R.string.text_only)
        assertEquals(1, AppUtils.getInt2("noImageModeLevel", 0))
        // Text-only stores noImageModeLevel 1 and closes the overflow menu.
        assertNull(main.overflowMenu)
        tapMenuItem(main, R.string.night_mode)
        assertTrue(DarkTheme.isNightMode)
        val desktop = TabManager.currentTab()!!.desktopModeEnabled
        // Day mode turns night mode back off before the desktop toggle, which is compared with the
        // value read before it.
        tapMenuItem(main, R.string.day_mode)
        tapMenuItem(main, R.string.request_desktop)
        assertEquals(!desktop, TabManager.currentTab()!!.desktopModeEnabled)
        tapMenuItem(main, R.string.files)
        assertEquals(alook.browser.files.DownloadPagesActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tapMenuItem(main, R.string.bookmarks_history)
        assertEquals(BookmarkAndHistoryActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        tapMenuItem(main, R.string.setting)
        assertEquals(BrowserSettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun menuButtonLongPressRunsTheActionChosenInSettings() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.openSettings()
        // openSettings only records the intent under Robolectric, so the settings activity is
        // built here from it.
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Items of every SettingsFragment present, read afresh each time because the clicks change
        // which fragments exist.
        fun items() = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().flatMap { it.items }
        items().first { it.title == R.string.general }.onClick!!()
        // Idling after each click lets the new fragment be added before its items are read.
        idle()
        items().first { it.title == R.string.long_press_shortcuts }.onClick!!()
        idle()
        val menuButton = items().first { it.title == R.string.menu_button } as BottomSheetItem
        // One option for each SearchShortcut value.
        assertEquals(SearchShortcut.values().size, menuButton.options!!.size)
        // onValueChange takes the option's label text, here Settings', which the long press below
        // then runs.
        menuButton.onValueChange!!(main.getString(SearchShortcut.Settings.labelRes))
        main.menuBtn.performLongClick()
        assertEquals(BrowserSettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    /** The menu's footer (share, back, quit) button [i]. */
    private fun footerButton(main: BrowserActivity, i: Int) =
        ((main.overflowMenu!!.rootView!!.getChildAt(3) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup).getChildAt(i)

    @Test
    fun pageItemsShowImagesOpenSiteSettingsAndQuit() {
        val server = Screens.serve(mapOf("/" to ("text/html" to "<html><head><title>Local</title></head><body>hi</body></html>")))
        try {
            val url = "http://127.0.0.1:${server.address.port}/"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
            // Waits for both the url and a non-empty title, so the menu acts on a loaded page.
            Screens.await("the page") { TabManager.currentTab()?.webView?.url == url && !TabManager.currentTab()?.title.isNullOrEmpty() }
            // Page images: the page (no script runs in the engine stand-in) reports none.
            tapMenuItem(main, R.string.page_images)
            Screens.await("no images") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.no_image_found) }
            // The header's shield: the settings of the page's site.
            main.menuBtn.performClick()
            idle()
            (main.overflowMenu!!.rootView!!.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()
            // 100 ms of idling lets posted or delayed work after the shield click run before the
            // started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(SiteConfigActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            // The footer's quit button closes the browser.
            main.menuBtn.performClick()
            idle()
            (footerButton(main, 2) as android.view.ViewGroup).getChildAt(0).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The quit button is the first child of the footer's third button.
            assertTrue(main.isFinishing)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun fullScreenFromTheMenuAndBackThroughTheBottomEdgesToolbar() {
        // Synchronized because the server adds to it while the test reads its size.
        val hits = java.util.Collections.synchronizedList(ArrayList<String>())
        val server = Screens.serve(mapOf("/" to ("text/html" to "<html><head><title>Local</title></head><body>hi</body></html>")), hits)
        val url = "http://127.0.0.1:${server.address.port}/"
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
        Screens.await("the page") { TabManager.currentTab()?.title == "Local" }
        tapMenuItem(main, R.string.fullscreen)
        // Fullscreen hides the bottom bar, stores isFullscreen and shows a guide popup kept in
        // currentPopup.
        assertEquals(View.GONE, main.bottomBar.visibility)
        // The read's default is false, so true here means the value was stored.
        assertTrue(AppUtils.getDefaultPrefs().getBoolean("isFullscreen", false))
        val guide = main.currentPopup!!
        Screens.idle()
        // A press away from the bottom edge closes the guide's tip; a long press on the edge fills the ring and brings up the toolbar.
        fun touch(action: Int, y: Float) = guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 20f)
        assertEquals(null, guide.toolbarView)
        // A down 5 px above the guide's bottom edge has to be consumed.
        assertTrue(touch(MotionEvent.ACTION_DOWN, guide.height - 5f))
        // Three seconds of holding let the ring fill before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        touch(MotionEvent.ACTION_UP, guide.height - 5f)
        // The toolbar's middle button loads the page again.
        val loads = hits.size
        Screens.find(app.ui.BottomToolbar::class.java)!!.getChildAt(0).performClick()
        Screens.await("the page loaded again") { hits.size > loads }
        server.stop(0)
        Screens.click(main.getString(R.string.exit_fullscreen))
        assertEquals(View.VISIBLE, main.bottomBar.visibility)
        // The read's default is true, so false here means exiting stored it.
        assertFalse(AppUtils.getDefaultPrefs().getBoolean("isFullscreen", true))
        assertNull(main.currentPopup)
    }

    @Test
    @Config(qualifiers = "qwerty")
    fun keyboardHintViewsTheShortcutsAndHoldingAltShowsThem() {
        fun shortcutLists() = Screens.windows().count { w -> Screens.views(w).any { it is ExpandableListView } }
        // Each start copies this one intent, so all three activities get an equal intent.
        val next = firstRun()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, Intent(next)).setup().get()
        idle()
        // With the qwerty qualifier, the first start shows the keyboard hint dialog.
        val hint = ShadowDialog.getLatestDialog() as AlertDialog
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // The negative button opened exactly one window holding an ExpandableListView.
        assertEquals(1, shortcutLists())
        // Three Alt-down events with repeat counts 0 to 2, as a held key sends, open a second
        // shortcut window.
        for (repeat in 0..2) main.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT, repeat))
        idle()
        assertEquals(2, shortcutLists())
        // "Don't remind": the next start shows the hint once more, the one after it none.
        Robolectric.buildActivity(BrowserActivity::class.java, Intent(next)).setup()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        // Shown dialogs counted after the neutral press; the third start must add none.
        val shown = ShadowDialog.getShownDialogs().size
        Robolectric.buildActivity(BrowserActivity::class.java, Intent(next)).setup()
        idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun swipingThePageRightGoesBackAndTheFirstTimeOffersTheSetting() {
        val page = { t: String -> "text/html" to "<html><head><title>$t</title></head><body>$t</body></html>" }
        val server = Screens.serve(mapOf("/a" to page("A"), "/b" to page("B")))
        try {
            val a = "http://127.0.0.1:${server.address.port}/a"
            val b = "http://127.0.0.1:${server.address.port}/b"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(a))).setup().get()
            Screens.await("page a") { TabManager.currentTab()?.webView?.url == a && TabManager.currentTab()?.title == "A" }
            // Loading b on top of a gives the tab a page to go back to.
            main.loadUrlInCurrentTab(b, false)
            Screens.await("page b") { TabManager.currentTab()?.webView?.url == b && TabManager.currentTab()?.title == "B" }
            val view = TabManager.currentTab()!!.webView!!
            fun touch(action: Int, x: Float, time: Long) = view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 200f, 0))
            touch(MotionEvent.ACTION_DOWN, 10f, 0)
            // The engine reports the page at its left end (it overscrolls), which arms the swipe.
            View::class.java.getDeclaredMethod("onOverScrolled", Int::class.java, Int::class.java, Boolean::class.java, Boolean::class.java)
                .apply { isAccessible = true }.invoke(view, 0, 0, true, false)
            // Moves to x 110, 210 and 310, 10 ms apart, which must show swipeBackView before the
            // up.
            for (i in 1..3) touch(MotionEvent.ACTION_MOVE, 10f + 100 * i, 10L * i)
            assertEquals(View.VISIBLE, main.swipeBackView.visibility)
            touch(MotionEvent.ACTION_UP, 310f, 40)
            Screens.await("back at page a") { view.url == a }
            // The first swipe back offers the setting: View opens the settings on the page that holds it.
            Screens.click(main.getString(R.string.view))
            // The intent View started, used to build the settings activity.
            val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
            Screens.idle()
            assertEquals(2, settings.get().supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().size)
            // Destroys the settings activity before the server is stopped.
            settings.destroy()
        } finally {
            server.stop(0)
        }
    }
    @Test
    fun bottomBarBackForwardRefreshAndBackLongPress() {
        // Counts requests for /b only, through a handler added to the same server after
        // Screens.serve.
        var hits = 0
        val server = Screens.serve(mapOf("/a" to ("text/html" to "<html><head><title>A</title></head></html>")))
        server.createContext("/b") { ex -> hits++; val b = "<html><head><title>B</title></head></html>".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        try {
            val a = "http://127.0.0.1:${server.address.port}/a"
            val b = "http://127.0.0.1:${server.address.port}/b"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
            fun url() = TabManager.currentTab()?.webView?.url
            main.loadUrlInCurrentTab(a, false)
            Screens.await("page a") { url() == a }
            main.loadUrlInCurrentTab(b, false)
            // hits == 1 confirms that b was loaded once.
            Screens.await("page b") { url() == b && hits == 1 }
            // Child 0 of the bar is back, child 1 forward.
            main.bottomBar.getChildAt(0).performClick()
            Screens.await("back to a") { url() == a }
            main.bottomBar.getChildAt(1).performClick()
            Screens.await("forward to b") { url() == b }
            // Waiting until b has finished loading lets the refresh below make a request of its
            // own.
            Screens.await("b loaded") { TabManager.currentTab()?.isLoading == false }
            val before = hits
            // The refresh button is the one just after menuBtn in the bar.
            main.bottomBar.getChildAt(main.bottomBar.indexOfChild(main.menuBtn) + 1).performClick()
            Screens.await("reloaded") { hits > before }
            // commit writes before returning, so the long press on child 0 already reads Settings
            // for button 1.
            AppUtils.getDefaultPrefs().edit().putInt(android.util.helpers.LongPressActionStore.prefKeyFor(1), SearchShortcut.Settings.code).commit()
            main.bottomBar.getChildAt(0).performLongClick()
            assertEquals(BrowserSettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun swipingTheBottomBarUpOpensTheHomePageWhenTheSettingIsOn() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.loadUrlInCurrentTab("about:blank", false)
        Screens.idle()
        // Down at y 20, then a move and an up at toY, 10 ms apart, all at x 30 on the bottom bar;
        // -300 lies above the bar.
        fun swipe(toY: Float) = listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to toY, MotionEvent.ACTION_UP to toY)
            .forEachIndexed { i, (action, y) -> main.bottomBar.dispatchTouchEvent(MotionEvent.obtain(0, 10L * i, action, 30f, y, 0)) }
        swipe(-300f)
        Screens.idle()
        // With swipeUpHome off, the swipe leaves the tab on about:blank.
        assertEquals("about:blank", TabManager.currentTab()!!.webView!!.url)
        app.settings.actions.BrowserPrefs.swipeUpHome = true
        try {
            swipe(-300f)
            Screens.await("home page") { TabManager.currentTab()?.webView?.url == alook.browser.UrlUtils.homeUrl() }
        } finally {
            // Turned back off even when the await fails, so later tests start with it off.
            app.settings.actions.BrowserPrefs.swipeUpHome = false
        }
    }
}
