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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import java.time.Duration

/** Issue 12: the main menu's actions and the toolbar's long-press actions. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the menu with the menu button and taps the item titled [title] on whichever page it is. */
    private fun tapMenuItem(main: BrowserActivity, title: Int) {
        main.menuBtn.performClick()
        idle()
        val menu = main.overflowMenu!!
        val pages = (menu.menuPager!!.adapter as BrowserMenu.MenuPagerAdapter).pageViews
        assertEquals(2, pages.size)
        val holder = pages.flatMap { page -> (0 until page.adapter!!.itemCount).map { page.findViewHolderForAdapterPosition(it) as BrowserMenu.MenuViewHolder } }
            .first { it.textView.text == main.getString(title) }
        holder.itemRoot.performClick()
        // The menu closes, then runs the action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun mainMenuItemsRunTheirActions() {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        tapMenuItem(main, R.string.text_only)
        assertEquals(1, AppUtils.getInt2("noImageModeLevel", 0))
        assertNull(main.overflowMenu)
        tapMenuItem(main, R.string.night_mode)
        assertTrue(DarkTheme.isNightMode)
        val desktop = TabManager.currentTab()!!.desktopModeEnabled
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
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        fun items() = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().flatMap { it.items }
        items().first { it.title == R.string.general }.onClick!!()
        idle()
        items().first { it.title == R.string.long_press_shortcuts }.onClick!!()
        idle()
        val menuButton = items().first { it.title == R.string.menu_button } as BottomSheetItem
        assertEquals(SearchShortcut.values().size, menuButton.options!!.size)
        menuButton.onValueChange!!(main.getString(SearchShortcut.Settings.labelRes))
        main.menuBtn.performLongClick()
        assertEquals(BrowserSettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
