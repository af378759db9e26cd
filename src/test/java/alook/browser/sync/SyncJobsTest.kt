package alook.browser.sync

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens.tap
import alook.browser.Screens.tapSheet
import alook.browser.Screens.views
import alook.browser.decryptAes
import alook.browser.encryptAes
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import alook.browser.wxapi.WXEntryActivity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.data.Site
import app.settings.actions.UserCredentials
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.modelmsg.SendAuth
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration

/** Issue 25: the account page's WeChat sign-in, bookmark sync and sign-out, against an account server on this machine. */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {
    // The account server: accounts, sites and folders with a change counter, answering as the client asks.
    private val sites = LinkedHashMap<String, JSONObject>()
    private val actions = ArrayList<String>()
    private var reply: String? = null
    private lateinit var server: HttpServer

    @Before fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val form = String(ex.requestBody.readBytes())
                val msg = JSONObject(decryptAes(URLDecoder.decode(form.substringAfter("msg="), "UTF-8"), true))
                val action = msg.getString("action")
                synchronized(actions) { actions += action }
                val body = reply ?: when (action) {
                    "bindUser" -> JSONObject().put("_id", "u1").put("uid", "t1").put("name", "Wei").put("img", "").toString()
                    "fetchChangeSites" -> JSONArray(sites.values.filter { it.getLong("mod") > msg.getLong("time") }).toString()
                    "pushChangeSites" -> JSONArray().also { out ->
                        val pushed = msg.getJSONArray("sites")
                        for (i in 0 until pushed.length()) pushed.getJSONObject(i).let { sites[it.getString("uuid")] = it.put("mod", sites.size + 1L); out.put(it.getString("uuid")) }
                    }.toString()
                    "fetchChangeFolders", "pushChangeFolders" -> "[]"
                    else -> if (action == "deleteAccount") "{}" else "ok"
                }
                val bytes = body.toByteArray()
                ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.use { it.write(bytes) }
            }
            start()
        }
        UserCredentials.syncServer = "http://127.0.0.1:${server.address.port}/"
    }

    @After fun stop() = server.stop(0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun waitUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
        idle()
        assertTrue(done())
    }

    /** The account page: the main screen's settings, then "Account and sync". */
    private fun accountPage(): BrowserSettingActivity {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        main.openSettings()
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        tap(settings.window.decorView, settings.getString(R.string.account_and_sync))
        return settings
    }

    /** WeChat's reply to the sign-in request, as its SDK hands it to WXEntryActivity. */
    private fun signIn(page: BrowserSettingActivity) {
        Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
            .onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-code"; state = "state".encryptAes })
        waitUntil { SyncManager.syncThread?.isAlive == false && "fetchChangeFolders" in actions }
    }

    private fun bookmark(url: String) = Site(url, "Title $url", null).also { site ->
        site.bookmark = 2
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(site) }
    }

    @Test
    fun signInWithWeChatBindsAndKeepsTheAccount() {
        val page = accountPage()
        tap(page.window.decorView, page.getString(R.string.click_to_login))
        assertEquals(page.getString(R.string.wechat_not_installed_hint), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        signIn(page)
        assertEquals("bindUser", actions.first())
        assertEquals(listOf("u1", "t1", "Wei"), listOf(UserCredentials.userId, UserCredentials.userToken, AppUtils.getString("userName", "")))
        assertEquals("u1", AppUtils.getString("userId", "").decryptAes(true))
        assertTrue(views(page.window.decorView).any { it is TextView && it.isShown && it.text == "Wei" })
    }

    @Test
    fun syncPushesChangesFetchesOthersAndShowsErrors() {
        val mine = bookmark("http://127.0.0.1/mine")
        sites["other"] = JSONObject().put("uuid", "other").put("crt", 1).put("upd", 1).put("url", "http://127.0.0.1/other").put("title", "Other").put("home", false).put("ie", false).put("mod", 100L)
        val page = accountPage()
        signIn(page)
        assertTrue(sites.containsKey(mine.uuid))
        val realm = Realm.getDefaultInstance()
        assertTrue(realm.where(Site::class.java).equalTo("uuid", mine.uuid).findFirst()!!.synced)
        assertEquals("Other", realm.where(Site::class.java).equalTo("uuid", "other").findFirst()!!.title)
        assertEquals(page.getString(R.string.sync_success), (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A change after the sync goes out with the next one; a server that refuses the user shows why.
        bookmark("http://127.0.0.1/later")
        reply = "-2"
        tap(page.window.decorView, page.getString(R.string.sync_now))
        waitUntil { SyncManager.syncThread?.isAlive == false }
        val error = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(page.getString(R.string.user_verify_error) + ": -2", error)
        reply = null
        tap(page.window.decorView, page.getString(R.string.sync_now))
        waitUntil { SyncManager.syncThread?.isAlive == false && sites.values.any { it.getString("url") == "http://127.0.0.1/later" } }
    }

    @Test
    fun signOutKeepingOrResettingBookmarksAndDeleteAccount() {
        val page = accountPage()
        signIn(page)
        bookmark("http://127.0.0.1/kept")
        tap(page.window.decorView, "Wei")
        tapSheet(page, page.getString(R.string.logout))
        tapSheet(page, page.getString(R.string.keep_bookmarks))
        assertFalse(UserCredentials.isLoggedIn)
        assertTrue(Realm.getDefaultInstance().where(Site::class.java).equalTo("url", "http://127.0.0.1/kept").findFirst() != null)
        signIn(page)
        tap(page.window.decorView, "Wei")
        tapSheet(page, page.getString(R.string.delete_account))
        tapSheet(page, page.getString(R.string.reset_bookmarks))
        waitUntil { !UserCredentials.isLoggedIn }
        assertTrue("deleteAccount" in actions)
        assertTrue(Realm.getDefaultInstance().where(Site::class.java).equalTo("url", "http://127.0.0.1/kept").findFirst() == null)
    }
}
