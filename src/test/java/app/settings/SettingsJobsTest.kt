/*
 * Robolectric tests open the settings screen from the main browser activity's menu, tap rows of
 * the topmost settings page, and check what changes. A change can land in stored preferences, in
 * static settings or in the open tab and main screen. Each settings activity is built from the
 * intent the main activity started, because Robolectric only records started activities. The row,
 * tap, choose and back helpers lay out the top page, act on it and then idle the main looper so
 * posted work runs before the asserts. Before each test the tabs are reset. After each test the
 * page server stops and the in-memory flags go back to their defaults. The menu helper at the end
 * is shared with the other settings test class.
 */
package app.settings

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.DarkTheme
import alook.browser.R
import alook.browser.Screens
import alook.browser.UserAgentSettingActivity
import alook.browser.files.activity.MoveFileActivity
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.widget.ImageButton
import app.settings.actions.BrowserPrefs
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPopupMenu
import settingsui.ValueItem
import tabs.TabManager
import tabs.clickDialogButton
import tabs.idle
import tabs.pageServer
import tabs.resetTabs
import tabs.waitUntil
import java.io.File
import java.time.Duration

/** The settings screen from the main menu (root list, deep links, back stack), General, the toolbar buttons' long-press actions, Display and Download. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * A local page server for this test instance. Its port is used by the General test and it is
     * stopped in tearDown.
     */
    private val server = pageServer()

    /**
     * TabManager lives beyond a single test, and several tests count its tabs, so they start from
     * reset tabs.
     */
    @Before fun setUp() = resetTabs()
    /** What the settings keep in memory for the app's run goes back to its default (the screens here are not destroyed). */
    @After fun tearDown() {
        // The argument 0 stops the server without waiting for open exchanges.
        server.stop(0)
        BrowserPrefs.swipeBackAnywhere = true
        BrowserSettingActivity.highlightDownloader = false
    }

    /**
     * setup takes the activity through create, start and resume, so its views exist before the
     * menu is used.
     */
    private fun start(): BrowserActivity = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()

    private fun openSettings(main: BrowserActivity): BrowserSettingActivity = settingsFromMenu(main).get()

    /**
     * Pages are pushed as fragments, so the last SettingsFragment is the page on top. last throws
     * if no such fragment exists.
     */
    private fun top(settings: BrowserSettingActivity) = settings.supportFragmentManager.fragments.last { it is SettingsFragment } as SettingsFragment

    /** The row of the top page whose item matches [which], laid out whole. */
    private fun row(settings: BrowserSettingActivity, which: (SettingsItem) -> Boolean): RunAtRow {
        // The lambda returns the index of the first matching item, and the holder at that index is
        // cast to the settings row type.
        return Screens.settingsRow(settings) { it.items.indexOfFirst(which) } as RunAtRow
    }

    /**
     * Matches on the title's string resource id, not on displayed text.
     */
    private fun row(settings: BrowserSettingActivity, title: Int) = row(settings) { it.title == title }

    private fun tap(settings: BrowserSettingActivity, title: Int) {
        // Idling runs the fragment push, sheet or dialog the click posted.
        row(settings, title).rowView.performClick()
        idle()
    }

    /** Taps the row titled [title], then [option] in the sheet it opens. */
    private fun choose(settings: BrowserSettingActivity, title: Int, option: String) {
        tap(settings, title)
        // The sheet's list laid out whole (it builds only the rows in view).
        val sheet = (settings.supportFragmentManager.findFragmentByTag("BottomSheetAlert") as DialogFragment).dialog!!.window!!.decorView
        Screens.views(sheet).filterIsInstance<RecyclerView>().forEach { Screens.laidOut(it) }
        // The option is found by its displayed text.
        Screens.tap(sheet, option)
    }

    /** The back key (the bar's back button calls the same). */
    private fun back(settings: BrowserSettingActivity) {
        // Popping a page pushed over the root, or finishing the activity at the root.
        settings.onBackPressed()
        idle()
    }

    @Test
    fun theMenusSettingsOpenTheRootListWhosePagesStackAndBackComesDown() {
        val main = start()
        val settings = openSettings(main)
        assertEquals(main.getString(R.string.setting), settings.titleTextView.text.toString())
        // The title reads on its bar.
        assertNotEquals(((settings.titleTextView.parent as android.view.View).background as android.graphics.drawable.ColorDrawable).color, settings.titleTextView.currentTextColor)
        // Only the action rows are compared, in order; other item kinds on the root are filtered
        // out first.
        assertEquals(listOf(R.string.account_and_sync, R.string.general, R.string.display_settings, R.string.download_settings,
            R.string.ad_block, R.string.page_options, R.string.reader_mode, R.string.video_settings, R.string.javascript_extensions,
            R.string.site_settings, R.string.homepage_settings, R.string.search_engines, R.string.privacy_settings,
            R.string.custom_settings, R.string.password, R.string.clear_data, R.string.about),
            top(settings).items.filterIsInstance<ActionItem>().map { it.title })
        tap(settings, R.string.general)
        assertEquals(main.getString(R.string.general), settings.titleTextView.text.toString())
        tap(settings, R.string.long_press_shortcuts)
        assertEquals(main.getString(R.string.long_press_shortcuts), settings.titleTextView.text.toString())
        // One back pops one page, so the title returns to General, not to the root.
        back(settings)
        assertEquals(main.getString(R.string.general), top(settings).title)
        assertEquals(main.getString(R.string.general), settings.titleTextView.text.toString())
        back(settings)
        assertEquals(main.getString(R.string.setting), settings.titleTextView.text.toString())
        // The root's rows are shown again once the pages above it are gone.
        assertTrue(row(settings, R.string.general).rowView.isShown)
        // A back at the root closes the whole screen.
        back(settings)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun aHintsOkOpensSettingsOnItsMarkedPageOnlyThatOnce() {
        val main = start()
        // The dark-mode hint is a dialog on the main screen; its positive button starts the
        // settings with a marked page.
        main.showDarkModeHint()
        idle()
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The started intent is what carries the mark, so the activity is built from it.
        val marked = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        // The root shows first, the marked page is pushed over it.
        assertTrue(top(marked.get()).items.first { it.title == R.string.display_settings }.danger)
        // The marked page is pushed after a delay; 400 ms of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(main.getString(R.string.display_settings), top(marked.get()).title)
        // On the marked page the related row's title is drawn in red.
        assertTrue(row(marked.get(), R.string.apply_dark_mode_to_webpage).titleView.currentTextColor == android.graphics.Color.RED)
        marked.pause().stop().destroy()
        // Opened again from the menu, the screen stays on the root and the mark is gone, since it
        // was used up once.
        val again = openSettings(main)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(main.getString(R.string.setting), top(again).title)
        assertFalse(top(again).items.first { it.title == R.string.display_settings }.danger)
    }

    @Test
    fun theGeneralPagesSwitchesAndFontSizeReachTheOpenTab() {
        val next = firstRun()
        // A VIEW intent carrying the served page's address opens it in a tab at start.
        val start = Robolectric.buildActivity(BrowserActivity::class.java, Intent(next).setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse("http://127.0.0.1:${server.address.port}/page"))).setup()
        val main = start.get()
        // Waits until the page has loaded, so the tab's web view exists for the checks below.
        waitUntil { TabManager.currentTab()?.webView?.title == "page" }
        // Here the settings are opened through the activity's own call, not the menu. Its next
        // started intent builds the screen.
        val controller = Robolectric.buildActivity(BrowserSettingActivity::class.java, run { main.openSettings(); shadowOf(main).nextStartedActivity }).setup()
        val settings = controller.get()
        tap(settings, R.string.general)
        // This app is the only browser here, so the default one; the switch leads to the system's choice.
        val isDefault = row(settings, R.string.preference_default_browser).switchView.isChecked
        assertTrue(isDefault)
        // The switch leads to the system's default-apps screen, and it shows off until the screen
        // resumes.
        row(settings, R.string.preference_default_browser).switchView.performClick()
        assertEquals("android.settings.MANAGE_DEFAULT_APPS_SETTINGS", shadowOf(settings).nextStartedActivity.action)
        assertFalse(row(settings, R.string.preference_default_browser).switchView.isChecked)
        // Back from the system's screen, the switch shows the system's choice again.
        controller.pause().resume()
        idle()
        assertEquals(isDefault, row(settings, R.string.preference_default_browser).switchView.isChecked)
        row(settings, R.string.reopen_tabs_on_startup).switchView.performClick()
        // The stored value turns false. The default true only applies while nothing is stored.
        assertFalse(AppUtils.getBoolean2("isReopenAfterLaunch", true))
        val web = TabManager.currentTab()!!.webView!!
        row(settings, R.string.pull_to_refresh).switchView.performClick()
        // Pull to refresh off: the view reached from the tab's web view is disabled at once.
        assertFalse(web.a.v.view.isEnabled)
        row(settings, R.string.swipe_back_anywhere).switchView.performClick()
        // Both the in-memory flag and the stored value must be false.
        assertFalse(BrowserPrefs.swipeBackAnywhere || AppUtils.getBoolean2("isSwipeBackAnyWhere", true))
        choose(settings, R.string.font, "150%")
        // The 150% option sets the open tab's text zoom to 150.
        assertEquals(150, web.settings.getTextSizePercentLocked())
        assertEquals("150%", row(settings, R.string.font).valueView.text.toString())
        tap(settings, R.string.user_agent_settings)
        assertEquals(UserAgentSettingActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        // The next start opens a new tab, not the page left open.
        controller.pause().stop().destroy()
        start.pause().stop().destroy()
        // Tabs are cleared, so the restart's tabs come only from its own start and from any
        // reopening.
        resetTabs()
        Robolectric.buildActivity(BrowserActivity::class.java, next).setup()
        assertTrue(TabManager.tabs.none { it.requestedUrl?.endsWith("/page") == true })
    }

    @Test
    fun theTabButtonsLongPressRunsTheActionChosenForItUntilRestored() {
        val main = start()
        val settings = openSettings(main)
        tap(settings, R.string.general)
        tap(settings, R.string.long_press_shortcuts)
        // The default label means the tab button's long press still shows its own menu of tab
        // actions.
        assertEquals(main.getString(R.string.tab_shortcut_actions), row(settings, R.string.tab_switch_button).valueView.text.toString())
        choose(settings, R.string.tab_switch_button, main.getString(R.string.new_tab))
        assertEquals(main.getString(R.string.new_tab), row(settings, R.string.tab_switch_button).valueView.text.toString())
        // The long-press target is the first ImageButton inside the tab count view.
        val tabButton = Screens.views(main.tabCountView).first { it is ImageButton }
        val tabs = TabManager.tabs.size
        tabButton.performLongClick()
        idle()
        // With New tab chosen, one long press adds exactly one tab and shows no popup menu.
        assertEquals(tabs + 1, TabManager.tabs.size)
        assertNull(ShadowPopupMenu.getLatestPopupMenu())
        // Restore default: the button's own menu of tab actions again.
        tap(settings, R.string.restore_default)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.tab_shortcut_actions), row(settings, R.string.tab_switch_button).valueView.text.toString())
        tabButton.performLongClick()
        idle()
        // After restoring, the popup menu appears and no tab is added; the count stays at one
        // above the start.
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu())
        assertEquals(tabs + 1, TabManager.tabs.size)
    }

    @Test
    fun theModernLayoutsBackButtonRunsTheActionChosenInItsRow() {
        // The modern layout is started so that the back button sits in the bottom bar.
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun(modern = true)).setup().get()
        val settings = openSettings(main)
        tap(settings, R.string.general)
        tap(settings, R.string.long_press_shortcuts)
        choose(settings, R.string.back_button, main.getString(R.string.new_tab))
        val tabs = TabManager.tabs.size
        // The bottom bar's first child is long-pressed as the back button.
        main.bottomBar.getChildAt(0).performLongClick()
        idle()
        assertEquals(tabs + 1, TabManager.tabs.size)
    }

    @Test
    fun theHomePagesSearchButtonShowsAsItsSwitchSays() {
        val main = start()
        assertEquals(android.view.View.VISIBLE, main.homeSearchButton.visibility)
        val settings = openSettings(main)
        tap(settings, R.string.homepage_settings)
        val switch = row(settings, R.string.bottom_search_button).switchView
        // The switch starts on, matching the button that was visible.
        assertTrue(switch.isChecked)
        switch.performClick()
        // Idling lets the change reach the main screen before its visibility is read.
        idle()
        assertEquals(android.view.View.GONE, main.homeSearchButton.visibility)
    }

    @Test
    fun theDisplayPagesChoicesAreKeptAndRestoreDefaultPutsThemBack() {
        val main = start()
        var settings = openSettings(main)
        tap(settings, R.string.display_settings)
        row(settings, R.string.apply_dark_mode_to_webpage).switchView.performClick()
        assertTrue(DarkTheme.applyDarkToWebPage)
        choose(settings, R.string.dark_mode_background_color, main.getString(R.string.black))
        assertTrue(AppUtils.getBoolean2("darkPureBlack", false))
        row(settings, R.string.webpage_green_background).switchView.performClick()
        assertTrue(DarkTheme.isGreenMode)
        choose(settings, R.string.status_bar_for_night_mode, main.getString(R.string.white))
        assertTrue(AppUtils.getBoolean2("NightWhiteStatusBar", false))
        // The previous value is saved because the row only toggles it.
        val webTheme = BrowserPrefs.disableWebTheme
        row(settings, R.string.enable_web_theme_color).switchView.performClick()
        // The row enables web theme colours while the stored key disables them, so the stored
        // value is the inverse. For example, false before the click stores true.
        assertEquals(!webTheme, AppUtils.getBoolean2("isDisableWebTheme", true))
        // Dark: the main screen turns dark; the settings close, their colours changed.
        choose(settings, R.string.appearance, main.getString(R.string.dark_mode))
        // The dark choice is stored as displayMode 2.
        assertEquals(2, AppUtils.getDefaultPrefs().getInt("displayMode", 0))
        assertTrue(DarkTheme.isSystemDark)
        assertTrue(settings.isFinishing)
        // The dark choice closed the screen, so it is opened again to go on.
        settings = openSettings(main)
        tap(settings, R.string.display_settings)
        assertEquals(main.getString(R.string.dark_mode), row(settings, R.string.appearance).valueView.text.toString())
        // While dark, the background choice closes the settings and the main screen redraws in it.
        assertEquals("000000", alook.browser.theme.ThemeColors.surfaceColorHex)
        choose(settings, R.string.dark_mode_background_color, main.getString(R.string.dark_gray))
        assertFalse(AppUtils.getBoolean2("darkPureBlack", true))
        // Switching to Dark gray clears pure black, and the surface colour becomes 121212.
        assertEquals("121212", alook.browser.theme.ThemeColors.surfaceColorHex)
        assertTrue(settings.isFinishing)
        settings = openSettings(main)
        tap(settings, R.string.display_settings)
        tap(settings, R.string.restore_default)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // Restoring defaults removes the keys rather than writing default values, and resets the
        // static dark flags.
        assertFalse(AppUtils.getDefaultPrefs().contains("displayMode"))
        assertFalse(DarkTheme.isSystemDark || DarkTheme.applyDarkToWebPage || DarkTheme.darkPureBlack || DarkTheme.isGreenMode)
        assertFalse(AppUtils.getDefaultPrefs().contains("NightWhiteStatusBar"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun theDownloadPageSetsDownloadersThreadsAndFolderAndRestoresThem() {
        // ADM, a download manager the settings know, is installed.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            // A package, and an activity in it, are registered so that the downloader appears as a
            // choice.
            installPackage(PackageInfo().apply { packageName = "com.dv.adm" })
            addActivityIfNotPresent(android.content.ComponentName("com.dv.adm", "com.dv.adm.AEditor"))
        }
        // An external storage directory is added so that downloads have somewhere to go.
        ShadowEnvironment.addExternalDir("sdcard")
        // Each path maps to a MIME type and a body; here the PDF is served as four bytes.
        val files = Screens.serve(mapOf("/report.pdf" to ("application/pdf" to "%PDF")))
        val url = "http://127.0.0.1:${files.address.port}/report.pdf"
        // Declared outside the try block so that the steps after the finally block can still use
        // them.
        lateinit var main: BrowserActivity
        lateinit var settings: BrowserSettingActivity
        try {
            // A link's download handed to ADM in the download dialog: the hint that follows leads to the download settings.
            main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
            // The download dialog opens on its own once the PDF link loads, so the test waits for
            // it.
            Screens.await("the download dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            Screens.tap(dialog.window!!.decorView, "ADM")
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
            // The chosen app is started with the download's URL as its data.
            assertEquals(url, shadowOf(main).nextStartedActivity.data.toString())
            clickDialogButton(DialogInterface.BUTTON_POSITIVE)
            // The hint's OK started the settings marked on the download page, and they are built
            // from that intent.
            settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            // As with the dark-mode hint, the marked page is pushed after a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            assertEquals(main.getString(R.string.download_settings), top(settings).title)
            // The downloader row is marked and still shows None before anything is chosen.
            assertTrue(top(settings).items.first { it.title == R.string.default_third_party_downloader }.danger)
            assertEquals(main.getString(R.string.none), row(settings, R.string.default_third_party_downloader).valueView.text.toString())
            choose(settings, R.string.default_third_party_downloader, "ADM")
            assertEquals("ADM", AppUtils.getString2("defaultThirdPartyDownloader", ""))
            // A page's download now goes straight to that app, with no dialog.
            val dialogs = ShadowDialog.getShownDialogs().size
            main.loadUrlInCurrentTab(url, false)
            // peek leaves the intent in the queue, so the next line can take it and check its URL.
            waitUntil { shadowOf(main).peekNextStartedActivity()?.component?.packageName == "com.dv.adm" }
            assertEquals(url, shadowOf(main).nextStartedActivity.data.toString())
            // The shown-dialog count is unchanged, so no download dialog appeared for this
            // download.
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        } finally { files.stop(0) }
        choose(settings, R.string.video_downloader, "ADM")
        assertEquals("ADM", AppUtils.getString2("videoDownloader", ""))
        choose(settings, R.string.download_thread_count, "8")
        // The built-in downloader (SegmentDownloader) reads it for each download.
        assertEquals(8, AppUtils.getInt2("downloadThreadCount", 5))
        // The folder picker: a folder picked and selected becomes the download location.
        tap(settings, R.string.download_location)
        // The location row starts the folder picker for a result.
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(2, pick.intent.getIntExtra("action", 0))
        // A real directory under the app's files, so the picker can accept it.
        val folder = File(RuntimeEnvironment.getApplication().filesDir, "Chosen").apply { mkdirs() }
        val picker = Robolectric.buildActivity(MoveFileActivity::class.java, pick.intent).setup().get()
        picker.onFolderPicked(folder)
        idle()
        Screens.tap(picker.window.decorView, main.getString(R.string.select))
        // Activities built separately do not pass results to each other, so the picker's result
        // code and intent are handed to the settings by hand.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(folder, actions.FolderSiteManager.downloadLocation)
        // The location row is found as the page's first ValueItem. It shows the folder's absolute
        // path.
        assertEquals(folder.absolutePath, row(settings) { it is ValueItem }.valueView.text.toString())
        tap(settings, R.string.restore_default)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The key is the failure message, so the first key still present is named in the report.
        for (key in listOf("defaultThirdPartyDownloader", "videoDownloader", "downloadLocation", "downloadThreadCount")) {
            assertFalse(key, AppUtils.getDefaultPrefs().contains(key))
        }
        // After restoring, the rows show defaults again: 5 threads and the built-in video
        // downloader.
        assertEquals("5", row(settings, R.string.download_thread_count).valueView.text.toString())
        assertEquals(main.getString(R.string.built_in_downloader_option), row(settings, R.string.video_downloader).valueView.text.toString())
    }
}

/** The main menu's Settings item; the screen it starts. */
internal fun settingsFromMenu(main: BrowserActivity): ActivityController<BrowserSettingActivity> {
    // Taps the menu item on the main screen, which records the settings intent rather than
    // starting it.
    alook.browser.Screens.tapMenuItem(main, R.string.setting)
    // The controller is returned, not the activity, so callers can pause, stop and destroy the
    // screen later.
    return Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup()
}
