/*
 * Tests how the browser answers a page's permission and notification requests. A local page server
 * is started before each test and the page is opened through a VIEW intent. siteAsks feeds a
 * request straight into the tab's XWalkContent, and answer clicks a button on the newest dialog.
 * Outcomes are read back from content.permissionRequests, the activity's started intents and
 * requested permissions, the notification manager, and siteSettingsFor. Settings screens are built
 * from the intents the main activity starts, and their rows are reached through row().
 */
package app.notifications

import alook.browser.Screens
import alook.browser.BrowserActivity
import alook.browser.firstRun
import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import com.torbelix.xwalk.refactor.XWalkContent
import com.torbelix.xwalk.refactor.XWalkWebsitePermissions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import alook.browser.R
import alook.browser.settings.BrowserSettingActivity
import androidx.fragment.app.FragmentActivity
import app.data.siteSettingsFor
import app.settings.RunAtRow
import app.settings.SettingsFragment
import app.settings.actions.SiteConfigListFragment
import tabs.TabManager
import tabs.idle
import tabs.pageServer
import tabs.resetTabs
import tabs.waitUntil

@RunWith(RobolectricTestRunner::class)
class SitePermissionsJobsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp before each test; origin reads its port, so origin is only valid after
     * that.
     */
    private lateinit var server: HttpServer
    private val origin get() = "http://127.0.0.1:${server.address.port}"
    // What the engine asks the app: 0 ask, 1 allowed, 2 denied.
    private val engine get() = XWalkWebsitePermissions.a

    @Before fun setUp() {
        // Tabs are reset before the server starts, so every test begins with no tabs left over
        // from earlier tests.
        resetTabs()
        server = pageServer()
    }
    @After fun tearDown() = server.stop(0)

    private fun openPage(): ActivityController<BrowserActivity> {
        // The VIEW intent carries the page's address, and the wait returns once the current tab's
        // title reads "page".
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse("$origin/page"))).setup()
        waitUntil { TabManager.currentTab()?.webView?.title == "page" }
        return main
    }

    /**
     * Read on every use, so it follows whichever tab is current; throws if there is no tab or web
     * view.
     */
    private val content: XWalkContent get() = TabManager.currentTab()!!.webView!!.content

    /** The page's engine asks for [kind]; the answer comes back to the engine by request id. */
    private fun siteAsks(id: Int, kind: SitePermission) {
        content.onWebsitePermissionRequest(id, origin, kind.flag)
        idle()
    }

    /**
     * Acts on whichever dialog was shown last, so each call must follow the prompt it means to
     * answer.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun aSiteAsksForTheCameraAndMicrophoneAndTheStoredDecisionAnswersTheNextTime() {
        val main = openPage().get()
        // Camera and microphone are granted to the app before the site asks for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        siteAsks(1, SitePermission.Camera)
        // The request stays pending under its id until the prompt is answered.
        assertTrue(content.permissionRequests.containsKey(1))
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(content.permissionRequests.isEmpty())
        assertEquals(1, engine.a(origin, SitePermission.Camera.flag, false))
        siteAsks(2, SitePermission.Microphone)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, engine.a(origin, SitePermission.Microphone.flag, false))
        // The next requests are answered from the stored decisions, with no prompt.
        val prompts = ShadowDialog.getShownDialogs().size
        siteAsks(3, SitePermission.Camera)
        siteAsks(4, SitePermission.Microphone)
        assertTrue(content.permissionRequests.isEmpty())
        assertEquals(prompts, ShadowDialog.getShownDialogs().size)
        // "Allow once" stores nothing; the system is asked for location, and its answer ends the request.
        siteAsks(5, SitePermission.Location)
        answer(DialogInterface.BUTTON_NEUTRAL)
        // The neutral choice leads to a system permission request, and the site's request 5 stays
        // pending until the result arrives.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(content.permissionRequests.containsKey(5))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // An IntArray of zeros reports every permission as PERMISSION_GRANTED, which is 0 in
        // Android.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertTrue(content.permissionRequests.isEmpty())
        assertEquals(0, engine.a(origin, SitePermission.Location.flag, false))
    }

    @Test
    fun aKindDeniedForGoodSendsToTheAppsSettingsAndAnswersThePage() {
        val main = openPage().get()
        // The camera was asked of the system before and refused for good.
        alook.browser.AppUtils.defaultPrefs.edit().putStringSet("websiteSystemPermissionsRequested", setOf(SitePermission.Camera.name)).commit()
        siteAsks(1, SitePermission.Camera)
        answer(DialogInterface.BUTTON_NEUTRAL)
        // "Go to settings" opens the app's settings; the page hears no, and the next request is asked.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        assertTrue(content.permissionRequests.isEmpty())
        siteAsks(2, SitePermission.Microphone)
        // A different kind is prompted again rather than being refused.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }

    @Test
    fun theLocationListsInPrefsMoveIntoTheDatabaseAtTheNextStart() {
        // both.test is in both the allow and the deny list, and the assertions below expect the
        // denial to win for it.
        alook.browser.AppUtils.defaultPrefs.edit().putStringSet("locationAlwaysAllows", setOf("a.test", "both.test"))
            .putStringSet("locationDeniedSites", setOf("b.test", "both.test")).commit()
        // Calls the application's onCreate again so its start-up work runs on these prefs.
        app.onCreate()
        openPage()
        assertEquals(1, engine.a("https://a.test", SitePermission.Location.flag, false))
        assertEquals(2, engine.a("https://b.test", SitePermission.Location.flag, false))
        assertEquals(2, engine.a("https://both.test", SitePermission.Location.flag, false))
        // A host in neither list reads 0.
        assertEquals(0, engine.a("https://c.test", SitePermission.Location.flag, false))
        assertFalse(alook.browser.AppUtils.defaultPrefs.contains("locationAlwaysAllows"))
    }

    @Test
    fun aWebNotificationIsShownThenTappedOrSwipedAway() {
        val main = openPage()
        // Notifications may only be posted once this permission is granted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val manager = app.getSystemService(NotificationManager::class.java)!!
        for (id in listOf("n1", "n2")) {
            // Both notifications use the same origin and are persistent; each call must return
            // true.
            assertTrue(engine.f("""{"id":"$id","origin":"$origin","title":"News $id","text":"Body","persistent":true}"""))
        }
        assertEquals("News n1", shadowOf(manager).getNotification("n1", 0).extras.getCharSequence("android.title").toString())
        assertEquals("[\"n1\",\"n2\"]", engine.d(origin))
        // A tap opens the main screen with the notification's id: it is closed and its record dropped.
        main.newIntent(shadowOf(shadowOf(manager).getNotification("n1", 0).contentIntent).savedIntent)
        idle()
        assertEquals("[\"n2\"]", engine.d(""))
        // Swiping it away sends the delete intent to WebsiteNotificationReceiver.
        shadowOf(manager).getNotification("n2", 0).deleteIntent.send()
        idle()
        assertEquals(0, manager.activeNotifications.size)
        assertEquals("[]", engine.d(""))
    }

    /** The open settings list laid out whole; the holder of the row at [position] (or of the row titled [title]). */
    private fun row(page: FragmentActivity, title: Int? = null, position: Int = 0): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Without a title, the row at position is used; with a title that no item has,
        // indexOfFirst gives -1.
        return Screens.settingsRow(page) { fragment -> if (title == null) position else fragment.items.indexOfFirst { it.title == title } }!!
    }

    @Test
    fun theSettingsListOpensASitesPageWhoseSwitchesAndRestoreChangeItsSettings() {
        val main = openPage().get()
        siteAsks(1, SitePermission.Camera)
        // Denying the camera stores a decision, so this site has settings to show in the site
        // list.
        answer(DialogInterface.BUTTON_NEGATIVE)
        main.openSettings()
        val page = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (row(page, R.string.site_settings) as RunAtRow).rowView.performClick()
        idle()
        assertTrue(page.supportFragmentManager.fragments.last { it is SettingsFragment } is SiteConfigListFragment)
        (row(page) as app.ui.ShortcutViewHolder).contentView.performClick()
        // Site settings are keyed by host and port, without the scheme.
        val key = "127.0.0.1:${server.address.port}"
        (row(page, R.string.javascript) as RunAtRow).switchView.performClick()
        assertFalse(siteSettingsFor(key).scriptsAllowed)
        (row(page, R.string.restore_default) as RunAtRow).rowView.performClick()
        // Confirms the restore prompt; afterwards scripts are allowed again and the camera
        // decision reads 0 once more.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertTrue(siteSettingsFor(key).scriptsAllowed)
        assertEquals(0, engine.a(origin, SitePermission.Camera.flag, false))
        // Back goes down the settings' stack: the site list, then the root list.
        page.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(page.supportFragmentManager.fragments.last { it is SettingsFragment } is SiteConfigListFragment)
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue((row(page, R.string.site_settings) as RunAtRow).rowView.isShown)
    }

    @Test
    fun theMenusShieldOpensTheSitesSettingsPageAndItsSoundSwitchMutesTheTab() {
        val main = openPage().get()
        main.menuBtn.performClick()
        idle()
        val sheet = (main.supportFragmentManager.findFragmentByTag("menu") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        // Finds the sheet's view whose click listener is a ShieldClickListener and clicks it, then
        // lets 100 ms of posted work run.
        alook.browser.Screens.views(sheet).first { shadowOf(it).onClickListener is app.browser.menu.ShieldClickListener }.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // The site's settings open in SiteConfigActivity, built from the intent that the shield
        // click started.
        val page = Robolectric.buildActivity(alook.browser.settings.SiteConfigActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        (row(page, R.string.javascript) as RunAtRow).switchView.performClick()
        assertFalse(siteSettingsFor("127.0.0.1:${server.address.port}").scriptsAllowed)
        // The site's sound switched off there: its open tab is muted.
        (row(page, R.string.website_sound) as RunAtRow).switchView.performClick()
        idle()
        // Turning the site's sound switch off mutes the open tab showing that site.
        assertTrue(TabManager.currentTab()!!.webView!!.audioMuted)
    }
}
