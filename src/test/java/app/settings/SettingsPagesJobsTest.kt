/*
 * Robolectric tests of the later settings pages: page, reader and video options, homepage, search,
 * privacy, custom and special settings, clear data, quit, About, and the desktop shortcut editor.
 * Before each test, tabs are reset, a fresh main screen is built, and the settings are opened from
 * its menu. Both controllers are kept so that the lifecycle can be driven later. After each test,
 * the settings screen is destroyed and the static flags and preferences these tests change are put
 * back. The helpers look up a row on the top page by title or position, tap or flip it, and idle
 * the looper. Picker, crop and colour results are handed back to the activity by hand.
 */
package app.settings

import alook.browser.Screens
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens.tapSheet
import alook.browser.Screens.views
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.browser.menu.BrowserMenu
import app.settings.actions.BrowserPrefs
import app.settings.actions.SearchShortcut
import android.util.helpers.LongPressActionStore
import alook.browser.AddToHomeScreenActivity
import alook.browser.PrivacyActivity
import org.robolectric.shadows.ShadowToast
import alook.browser.bookmarkedit.ColorSelectActivity
import android.Manifest
import android.content.ClipboardManager
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.view.Display
import android.widget.TextView
import app.config.UpdateChecker
import app.data.SavedLogin
import app.data.Site
import io.realm.Realm
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowDisplayManager
import search.EngineRegistry
import search.SearchHistory
import tabs.pageServer
import tabs.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tabs.TabManager
import tabs.idle
import tabs.resetTabs
import java.time.Duration

/** The settings pages from page options to About, opened from the main menu. */
@RunWith(RobolectricTestRunner::class)
class SettingsPagesJobsTest {
    /**
     * Both controllers are fields so that close and the quit test can drive their lifecycles.
     */
    private lateinit var main: BrowserActivity
    private lateinit var mainScreen: ActivityController<BrowserActivity>
    private lateinit var settings: BrowserSettingActivity
    private lateinit var screen: ActivityController<BrowserSettingActivity>

    @Before
    fun openSettings() {
        resetTabs()
        mainScreen = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup()
        main = mainScreen.get()
        screen = settingsFromMenu(main)
        settings = screen.get()
    }

    /**
     * Closing the screen clears the pages it was asked to open (static flags), as leaving it does;
     * the settings held in memory go back to their defaults for the next tests.
     */
    @After
    fun close() {
        // The settings screen is destroyed; its pending page flags are cleared as on leaving.
        screen.pause().stop().destroy()
        AppUtils.isChinaRegion = false
        AppUtils.wallpaperBitmap = null
        BrowserPrefs.apply { userHomePage = ""; wallpaper = null; isDisableReaderMode = false; askNotTrack = false; forcePhoneLayout = false; screenRefreshRate = -1; isFirstLaunch = false; topBarFixed = false; preferNextPage = false }
        // Re-enables the engine at index 1, which the search test turns off.
        EngineRegistry.disabledEngineIds.remove(EngineRegistry.engines[1].uuid)
    }

    private fun page() = settings.supportFragmentManager.fragments.last { it is SettingsFragment } as SettingsFragment

    /** The top page laid out whole; the holder of the row titled [title] (or at [position]). */
    private fun row(title: Any?, position: Int = 0): RunAtRow {
        // The title may be a string resource id or a displayed string such as an engine's name,
        // and equals compares it to the item's title. A null title picks by position, so row(null,
        // 2) is the third row.
        return Screens.settingsRow(settings) { page ->
            (if (title == null) position else page.items.indexOfFirst { it.title == title }).also { assertTrue("no row $title", it >= 0) }
        } as RunAtRow
    }

    private fun tapRow(title: Any?, position: Int = 0) { row(title, position).rowView.performClick(); idle() }
    private fun flip(title: Int) { row(title).switchView.performClick(); idle() }
    private fun choose(title: Int, label: String) { tapRow(title); tapSheet(settings, label) }
    /**
     * Goes through the dispatcher, so any registered back callbacks handle it.
     */
    private fun back() { settings.onBackPressedDispatcher.onBackPressed(); idle() }

    /** Types [text] (if any) into the latest dialog and presses its positive button. */
    private fun ok(text: String? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        // The text goes into the first EditText in the dialog.
        if (text != null) views(dialog.window!!.decorView).filterIsInstance<EditText>().first().setText(text)
        ((dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) ?: (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick()
        idle()
    }

    @Test
    fun pageReaderAndVideoOptionsAreStoredAndReachTheTabs() {
        tapRow(R.string.page_options)
        flip(R.string.page_up_down)
        choose(R.string.percentage_of_page_turning, "80%")
        assertTrue(AppUtils.getBoolean2("isShowPageUpDown", false))
        // 80% is stored as the int 80; the 100 is only the fallback.
        assertEquals(80, AppUtils.getInt2("pageTurningRate", 100))
        back()
        tapRow(R.string.reader_mode)
        flip(R.string.disable_reader_mode)
        assertTrue(BrowserPrefs.isDisableReaderMode)
        back()
        tapRow(R.string.video_settings)
        flip(R.string.auto_play_in_webpage)
        // After the flip, the open tab requires a user gesture before media plays.
        assertTrue(TabManager.currentTab()!!.webView!!.settings.mMediaPlaybackRequiresUserGesture)
        choose(R.string.playback_rate, "0.75")
        // The rate is stored as a float, so 0.75 compares exactly.
        assertEquals(0.75f, AppUtils.getDefaultPrefs().getFloat("GPlaybackRate", 1f))
    }

    @Test
    fun homepageAddressWallpaperAndStyleAreSet() {
        tapRow(R.string.homepage_settings)
        // The address typed in the dialog is kept; the home button's long press is set to open it.
        tapRow(R.string.website_homepage)
        // The address is typed and confirmed in the dialog the row opens.
        ok("http://127.0.0.1:9/start")
        assertEquals("http://127.0.0.1:9/start", BrowserPrefs.userHomePage)
        // The home button's long press is stored as the Homepage action.
        assertEquals(SearchShortcut.Homepage, LongPressActionStore.loadLongPressAction(5))
        // The hint's OK opens the long-press page; back is the home page settings again.
        ok()
        assertEquals(settings.getString(R.string.long_press_shortcuts), page().title)
        back()
        // The wallpaper: an image picked (request 1), cropped to the screen (request 69), kept.
        tapRow(R.string.homepage_wallpaper)
        tapSheet(settings, settings.getString(R.string.choose_an_image))
        val pick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picked image comes back as a content URI, which leads to the crop request next.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(settings).nextStartedActivityForResult
        assertEquals(69, crop.requestCode)
        // The crop result is read from tmp.jpg in the cache. A 4×8 JPEG written there first gives
        // the height of 8 checked next.
        File(settings.cacheDir, "tmp.jpg").outputStream().use { Bitmap.createBitmap(4, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        assertEquals(8, AppUtils.wallpaperBitmap!!.height)
        assertTrue(BrowserPrefs.wallpaperFile().exists())
        // The row shows On once the wallpaper file exists.
        assertEquals(settings.getString(R.string.on), row(R.string.homepage_wallpaper).valueView.text.toString())
        // The logo (offered with the centred search box): a picked image (request 3) copied into the app's files.
        flip(R.string.centered_search_box)
        tapRow(R.string.custom_logo)
        tapSheet(settings, settings.getString(R.string.choose_an_image))
        val logoPick = shadowOf(settings).nextStartedActivityForResult
        assertEquals(3, logoPick.requestCode)
        val image = Uri.parse("content://media/external/images/media/logo.png")
        // The content URI is made to yield the bytes "png".
        shadowOf(settings.contentResolver).registerInputStream(image, "png".byteInputStream())
        shadowOf(settings).receiveResult(logoPick.intent, Activity.RESULT_OK, Intent().setData(image))
        // The logo file holds exactly those bytes, so the image was copied as is.
        assertEquals("png", BrowserPrefs.logoFile()!!.readText())
        assertEquals(settings.getString(R.string.on), row(R.string.custom_logo).valueView.text.toString())
        // The style: the modern row, then OK; the page closes and the choice is stored.
        tapRow(R.string.homepage_style)
        tapRow(null, 0)
        tapRow(null, 2)
        // The style page closes after a delay, and 400 ms of looper time lets that happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(AppUtils.getBoolean2("isNewLayout", false))
        assertEquals(settings.getString(R.string.homepage_style_modern), row(R.string.homepage_style).valueView.text.toString())
    }

    @Test
    fun searchPrivacyCustomAndSpecialSettingsTakeEffect() {
        tapRow(R.string.search_engines)
        // A quick-search engine turned off (the default one, first, has no switch).
        val engine = EngineRegistry.engines[1]
        // The engine's row is found by its displayed name, not by a resource id.
        row(engine.displayName()).switchView.performClick()
        assertTrue(EngineRegistry.disabledEngineIds.contains(engine.uuid))
        back()
        tapRow(R.string.privacy_settings)
        flip(R.string.do_not_track)
        assertTrue(AppUtils.getBoolean2("askNotTrack", false))
        back()
        // A display with a 120 Hz mode: the custom page offers the rate, and the browser's window takes it.
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY,
            ShadowDisplayManager.ModeBuilder.modeBuilder(1).setWidth(1080).setHeight(2400).setRefreshRate(60f).build(),
            ShadowDisplayManager.ModeBuilder.modeBuilder(2).setWidth(1080).setHeight(2400).setRefreshRate(120f).build())
        tapRow(R.string.custom_settings)
        choose(R.string.screen_refresh_rate, "120")
        // The chosen rate is stored under screenRefreshRate1.
        assertEquals(120, AppUtils.getInt2("screenRefreshRate1", -1))
        // Choosing 120 selects the mode built with id 2 at 120 Hz, not mode 1 at 60 Hz, and the
        // main window requests it.
        assertEquals(2, main.window.attributes.preferredDisplayModeId)
        tapRow(R.string.special_settings)
        // Special settings opens as its own page over Custom.
        assertEquals(settings.getString(R.string.special_settings), page().title)
        flip(R.string.force_phone_layout)
        assertTrue(BrowserPrefs.forcePhoneLayout)
        flip(R.string.fixed_top_bar)
        flip(R.string.forward_button_prefer_next_page)
        assertTrue(AppUtils.getBoolean2("isTopBarFixed", false) && AppUtils.getBoolean2("isPreferNextPage", false))
    }

    /** The page [url] loaded in the main screen, until it stands in the history. */
    private fun visit(url: String) {
        main.loadUrlInCurrentTab(url, false)
        // A missing record counts as 0, so the wait lasts until the visit is written with a time.
        waitUntil { Realm.getDefaultInstance().where(Site::class.java).equalTo("url", url).findFirst()?.lastVisit ?: 0 > 0 }
    }

    @Test
    fun clearDataClearsHistoryAndSearchHistory() {
        // The served page sets the cookie seen=1.
        val server = pageServer(cookie = "seen=1")
        try {
            val url = "http://127.0.0.1:${server.address.port}/Visited"
            visit(url)
            val realm = Realm.getDefaultInstance()
            // The engine keeps the page's cookie (the downloads send it).
            assertEquals("seen=1", alook.browser.Dimens.appController!!.getCookie(url))
            SearchHistory.recordSearch("zqv")
            // A saved login that the clearing is expected to remove.
            realm.executeTransaction { it.insert(SavedLogin().apply { hostname = "127.0.0.1" }) }
            tapRow(R.string.clear_data)
            // Flipping these two rows adds saved logins and cookies to what is cleared, as the
            // checks after the clear show.
            flip(R.string.account_and_password)
            flip(R.string.cookies)
            // The page has its own button row titled Clear data; tapping it clears and shows the
            // success toast.
            tapRow(R.string.clear_data)
            assertEquals(settings.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast())
            assertEquals(0L, realm.where(SavedLogin::class.java).count())
            // The visited page is gone from the history.
            assertNull(realm.where(Site::class.java).equalTo("url", url).findFirst())
            assertNull(alook.browser.Dimens.appController!!.getCookie(url))
            assertEquals(emptyList<String>(), SearchHistory.loadSearchHistory())
            // What is switched off stays.
            SearchHistory.recordSearch("kept")
            flip(R.string.search_history)
            // The search history is off this time, so the entry recorded after the first clear
            // survives.
            tapRow(R.string.clear_data)
            assertEquals(listOf("kept"), SearchHistory.loadSearchHistory())
        } finally {
            server.stop(0)
        }
    }

    /** Leaving the app (the menu's Quit) clears the history and the search history while "Clear history on exit" is on. */
    @Test
    fun quittingClearsTheHistoryWhenSetTo() {
        val server = pageServer()
        try {
            val url = "http://127.0.0.1:${server.address.port}/Left"
            visit(url)
            SearchHistory.recordSearch("searched")
            tapRow(R.string.clear_data)
            flip(R.string.clear_history_on_exit)
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(21, false)
            Screens.idle()
            assertTrue(main.isFinishing)
            // The main screen is paused and stopped before the history is checked.
            mainScreen.pause().stop()
            assertNull(Realm.getDefaultInstance().where(Site::class.java).equalTo("url", url).findFirst())
            assertEquals(emptyList<String>(), SearchHistory.loadSearchHistory())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aboutSendsFeedbackCopiesTheVersionOffersTheUpdateAndRestartsTheTour() {
        // The remote configuration announces a newer version (what the config check hands on).
        UpdateChecker(mapOf("AVersion" to "99.0")).invoke()
        idle()
        tapRow(R.string.about)
        tapRow(R.string.feedback)
        // The mail intent arrives wrapped inside a chooser as its EXTRA_INTENT.
        val mail = shadowOf(settings).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf("feedback@app.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains("Android: "))
        tapRow(R.string.version)
        // The version row opens a dialog, and its OK copies the version text.
        ok()
        val clip = settings.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // The copied text begins with the app name, a colon and the version name.
        assertTrue(clip.startsWith(settings.getString(R.string.app_name) + ": " + AppUtils.versionName()))
        tapRow(R.string.version_update)
        // The store intent is read from a chooser's extra if one is wrapped, and otherwise taken
        // directly.
        val store = shadowOf(settings).nextStartedActivity.let { it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: it }
        assertEquals("market://details?id=${settings.packageName}", store.data.toString())
        // The documents the China region's page lists.
        back()
        // The region flag is set before About is reopened, so the page is built with the region's
        // entries.
        AppUtils.isChinaRegion = true
        tapRow(R.string.about)
        tapRow(R.string.agreement)
        val agreement = shadowOf(settings).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, agreement.component?.className)
        // The extra privacy=false makes the document shown the agreement.
        assertFalse(agreement.getBooleanExtra("privacy", true))
        tapRow(R.string.tour)
        // Restarting the tour clears the stored finish flag and closes the settings.
        assertFalse(AppUtils.getBoolean2("isFinishTour", true))
        assertTrue(settings.isFinishing)
    }

    /** The settings' desktop shortcut opens the editor; its title and icon are edited and the shortcut pinned. */
    @Test
    fun aDesktopShortcutIsEditedAndPinned() {
        tapRow(R.string.custom_settings)
        tapRow(R.string.create_desktop_shortcut)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        // The editor is built from the intent the dialog choice started.
        val editor = Robolectric.buildActivity(AddToHomeScreenActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        assertEquals("alook://search", editor.urlEditText.text.toString())
        // The icon menu opens from the icon container's parent; the given item is then chosen in
        // the sheet.
        fun iconMenu(item: Int) { (editor.iconContainer.parent as View).performClick(); idle(); tapSheet(editor, editor.getString(item)) }
        // A built-in colour, an image address, a picked image cropped square, a background colour.
        iconMenu(R.string.alook_icon)
        tapSheet(editor, editor.getString(R.string.green))
        assertEquals("file:///android_asset/icons/alook_green.png", editor.site.iconUrl)
        iconMenu(R.string.image_url)
        ok("http://127.0.0.1:9/icon.png")
        assertEquals("http://127.0.0.1:9/icon.png", editor.site.iconUrl)
        // Storage permission is granted before choosing an image.
        shadowOf(editor.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        iconMenu(R.string.choose_an_image)
        val pick = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/7")))
        val crop = shadowOf(editor).nextStartedActivityForResult
        // As with the wallpaper, the crop result is read from a file in the cache, here a 6×6 PNG.
        File(editor.cacheDir, "tmp.png").outputStream().use { Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, it) }
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, Intent())
        // The icon becomes a base64 data URI, either PNG or JPEG. DOT_MATCHES_ALL lets the match
        // span any line breaks in the encoded data.
        assertTrue(editor.site.iconUrl!!.matches(Regex("data:image/(png|jpeg);base64,.+", RegexOption.DOT_MATCHES_ALL)))
        iconMenu(R.string.change_background_color)
        val colour = shadowOf(editor).nextStartedActivityForResult
        assertEquals(ColorSelectActivity::class.java.name, colour.intent.component?.className)
        shadowOf(editor).receiveResult(colour.intent, Activity.RESULT_OK, Intent().putExtra("color", 0xff3366cc.toInt()))
        assertEquals("color://ff3366cc", editor.site.iconUrl)
        // Done, then the hint's OK, pins it: the label typed, the address opened through the app's link receiver.
        fun done() { views(editor.window.decorView).first { it is TextView && it.text == editor.getString(R.string.done) }.performClick(); ok() }
        editor.titleEditText.setText("")
        done()
        // An empty title shows a toast and the editor stays open.
        assertEquals(editor.getString(R.string.name_can_t_be_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(editor.isFinishing)
        editor.titleEditText.setText("Find")
        done()
        // single fails unless exactly one shortcut is pinned.
        val pinned = editor.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Find", pinned.shortLabel.toString())
        assertEquals(Uri.parse("alook://search"), pinned.intent!!.data)
        assertTrue(editor.isFinishing)
    }
}
