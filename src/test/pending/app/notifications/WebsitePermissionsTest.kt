package app.notifications

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.settings.SiteConfigActivity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.data.SettingsChangeHandler
import app.data.SiteSettingsCache
import app.data.saveSitePermissions
import app.data.siteSettingsFor
import app.data.findSiteConfig
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import app.settings.RunAtRow
import app.settings.SettingsFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import org.robolectric.Robolectric
import com.torbelix.xwalk.refactor.XWalkWebsitePermissions
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebsitePermissionsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var realm: Realm
    private val engine get() = XWalkWebsitePermissions.a

    @Before
    fun startAsAppDoes() {
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(8L).allowWritesOnUiThread(true).build())
        realm = Realm.getDefaultInstance()
        AppUtils.defaultRealm = realm
        XWalkWebsitePermissions.a = WebsiteNotificationManager
    }

    /** App.onCreate's step: the location lists leave prefs for the database, then the cache opens. */
    private fun moveLocationListsAndOpenCache() {
        val prefs = AppUtils.defaultPrefs
        val denied = prefs.getStringSet("locationDeniedSites", emptySet())!!
        val allowed = prefs.getStringSet("locationAlwaysAllows", emptySet())!!
        realm.executeTransaction(AllowDenyApplier(allowed, denied, realm))
        prefs.edit().remove("locationDeniedSites").remove("locationAlwaysAllows").apply()
        SiteSettingsCache.shared = SiteSettingsCache(realm, SettingsChangeHandler(SiteSettingsCache))
    }

    @Test
    fun locationListsMovedAtStartAnswerTheSitesNextRequests() {
        AppUtils.defaultPrefs.edit().putStringSet("locationAlwaysAllows", setOf("a.test", "both.test"))
            .putStringSet("locationDeniedSites", setOf("B.Test.", "c.test:8080", "both.test")).apply()
        moveLocationListsAndOpenCache()
        // 0 ask, 1 allow, 2 deny; the flag 2 is location.
        assertEquals(1, engine.a("https://a.test", 2, false))
        assertEquals(2, engine.a("https://b.test", 2, false))
        assertEquals(2, engine.a("http://c.test:8080", 2, false))
        assertEquals(0, engine.a("http://c.test", 2, false))
        // A site on both lists ends up denied, and the lists are gone from prefs.
        assertEquals(2, engine.a("https://both.test", 2, false))
        assertFalse(AppUtils.defaultPrefs.contains("locationAlwaysAllows"))
    }

    @Test
    fun aSiteDecisionIsStoredAndAClipboardBanWins() {
        moveLocationListsAndOpenCache()
        saveSitePermissionsFor("cam.test", SitePermission.Camera, false)
        saveSitePermissionsFor("cam.test", SitePermission.Microphone, true)
        assertEquals(2, engine.a("https://cam.test", 4, false))
        assertEquals(1, engine.a("https://cam.test", 8, false))
        // Clipboard is allowed until the site or the global switch blocks it.
        assertEquals(1, engine.a("https://cam.test", 16, false))
        saveSitePermissionsFor("cam.test", SitePermission.Clipboard, false)
        assertEquals(2, engine.a("https://cam.test", 16, false))
        assertEquals(1, engine.a("https://other.test", 16, false))
        AppUtils.defaultPrefs.edit().putBoolean("isDisableAccessClipboard", true).apply()
        assertEquals(2, engine.a("https://other.test", 16, false))
    }

    private fun saveSitePermissionsFor(siteKey: String, kind: SitePermission, allowed: Boolean) =
        saveSitePermissions(siteKey, listOf(kind), allowed)

    @Test
    fun aWebNotificationIsShownThenClosedByTheUser() {
        moveLocationListsAndOpenCache()
        val json = """{"id":"n1","origin":"https://a.test","title":"News","text":"Body","persistent":true}"""
        assertTrue(engine.f(json))
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val shown = shadowOf(manager).getNotification("n1", 0)
        assertEquals("News", shown.extras.getCharSequence("android.title").toString())
        assertEquals("[\"n1\"]", engine.d("https://a.test"))
        // Swiping it away sends the delete intent to WebsiteNotificationReceiver.
        shown.deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, manager.activeNotifications.size)
        assertEquals("[]", engine.d(""))
        // The engine is told once it has started.
        assertEquals(1, WebsiteNotificationManager.pendingDeliveries.size)
    }

    @Test
    fun aSitesSettingsPageStoresWhatItsSwitchesSay() {
        moveLocationListsAndOpenCache()
        val browser = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        browser.openSiteSettings("https://a.test/page", "A")
        val page = Robolectric.buildActivity(SiteConfigActivity::class.java, shadowOf(browser).nextStartedActivity).setup().get()
        row(page, R.string.javascript).switchView.performClick()
        assertFalse(siteSettingsFor("a.test").scriptsAllowed)
        row(page, R.string.images).switchView.performClick()
        assertFalse(siteSettingsFor("a.test").imagesAllowed)
        assertTrue(siteSettingsFor("other.test").scriptsAllowed)
        // "Restore default" asks first, then clears the site's settings.
        row(page, R.string.restore_default).rowView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(siteSettingsFor("a.test").scriptsAllowed)
        assertTrue(findSiteConfig("a.test")!!.isDefault)
    }

    private fun row(page: SiteConfigActivity, title: Int): RunAtRow {
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = page.supportFragmentManager.fragments.last { it is SettingsFragment } as SettingsFragment
        val list: RecyclerView = fragment.recyclerView
        val position = fragment.items.indexOfFirst { it.title == title }
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position) as RunAtRow
    }
}
