/*
 * Drives the account page of a Robolectric-built BrowserActivity through WeChat sign-in, bookmark
 * sync and sign-out, against a StandInWeChat and a StandInAccountServer made fresh before each
 * test and closed after it. Each test opens the page through accountPage and signs in through
 * signIn. It then checks where the result lands: UserCredentials and the stored preferences, the
 * server's site list for the account, and the Site rows in the default Realm. Syncs run on
 * SyncManager.syncThread, so every check after a sync-now click polls with await until that thread
 * has ended and the expected state holds.
 */
package alook.browser.sync

import account.StandInAccountServer
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens.accountPage
import alook.browser.Screens.await
import alook.browser.Screens.click
import alook.browser.Screens.signIn
import alook.browser.Screens.tap
import alook.browser.Screens.tapSheet
import alook.browser.Screens.views
import alook.browser.decryptAes
import alook.browser.firstRun
import alook.browser.settings.BrowserSettingActivity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data.Site
import app.settings.actions.UserCredentials
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import wechat.StandInWeChat

/** The account page's WeChat sign-in, bookmark sync and sign-out, with the WeChat and account server stand-ins. */
@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {
    /**
     * Named "Wei", which later shows up as the stored user name, as text on the page, and as the
     * text tapped to open the account sheet.
     */
    private lateinit var weChat: StandInWeChat
    /**
     * Given the same weChat object that signIn receives along with it; closed in stop after each
     * test.
     */
    private lateinit var server: StandInAccountServer

    /**
     * Runs before each test, so every test gets its own WeChat and server pair.
     */
    @Before fun serve() {
        weChat = StandInWeChat(org.robolectric.RuntimeEnvironment.getApplication(), "Wei")
        server = StandInAccountServer(weChat)
        // The preferences are fresh in each test; the credentials object read them at its first use.
        UserCredentials.userId = ""
    }

    /**
     * Closes the server after each test, pass or fail, so the next test's server starts alone.
     */
    @After fun stop() = server.close()

    /**
     * Sets up a BrowserActivity from the firstRun intent and opens its account page, returning
     * that BrowserSettingActivity for taps and signIn.
     */
    private fun accountPage() = accountPage(Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get())

    /**
     * Binds the shared signIn helper to this test's weChat and server, so tests pass only the
     * page.
     */
    private fun signIn(page: BrowserSettingActivity) = signIn(page, weChat, server)

    /**
     * Text of the latest AlertDialog's message view, or null when the latest dialog is not an
     * AlertDialog, there is no dialog, or it has no message view.
     */
    private fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Saves a Site for url directly into the default Realm, titled "Title " plus the url, and
     * returns it so its uuid can be matched on the server and locally.
     */
    private fun bookmark(url: String) = Site(url, "Title $url", null).also { site ->
        site.bookmark = 2
        // copyToRealmOrUpdate replaces a row with the same primary key instead of failing, inside
        // one write transaction.
        Realm.getDefaultInstance().executeTransaction { it.copyToRealmOrUpdate(site) }
    }

    @Test
    fun signInWithWeChatBindsAndKeepsTheAccount() {
        val page = accountPage()
        // Before signIn runs, this first tap on the sign-in text is expected to end in the
        // WeChat-not-installed hint rather than a login.
        tap(page.window.decorView, page.getString(R.string.click_to_login))
        assertEquals(page.getString(R.string.wechat_not_installed_hint), message())
        signIn(page)
        assertTrue(UserCredentials.userId.isNotEmpty() && UserCredentials.userToken.isNotEmpty())
        assertTrue(server.sites(UserCredentials.userId) != null)
        assertEquals("Wei", AppUtils.getString("userName", ""))
        // The stored userId is encrypted, and decrypting it must give back the in-memory id, so
        // the two stores agree.
        assertEquals(UserCredentials.userId, AppUtils.getString("userId", "").decryptAes(true))
        // The name has to be visible text in the page's window, not only a stored preference.
        assertTrue(views(page.window.decorView).any { it is TextView && it.isShown && it.text == "Wei" })
    }

    @Test
    fun syncPushesChangesFetchesOthersAndShowsErrors() {
        // Saved before sign-in, so the push after sign-in has to carry a bookmark made while
        // signed out.
        val mine = bookmark("http://127.0.0.1/mine")
        val page = accountPage()
        signIn(page)
        // Sign-in itself syncs: right after signIn the server holds mine's uuid, the local row is
        // flagged synced and the success message is up.
        assertTrue(server.sites(UserCredentials.userId)!!.any { it.getString("uuid") == mine.uuid })
        val realm = Realm.getDefaultInstance()
        assertTrue(realm.where(Site::class.java).equalTo("uuid", mine.uuid).findFirst()!!.synced)
        assertEquals(page.getString(R.string.sync_success), message())
        // Another device of the account pushes a bookmark: the next sync fetches it.
        val other = SyncManager.buildParams("pushChangeSites").also { it["sites"] = listOf(SyncSite("other", 1, 1, "http://127.0.0.1/other", "Other", null, false, false, null)) }
        // The first part of postRequest's result is expected to be exactly the JSON array of
        // pushed uuids, here ["other"].
        assertEquals("[\"other\"]", SyncManager.postRequest(other).first)
        click(page.getString(R.string.sync_now))
        // Both conditions must hold, so the check cannot pass on a row that is seen while the sync
        // thread is still running.
        await("the other device's bookmark") { SyncManager.syncThread?.isAlive == false && realm.where(Site::class.java).equalTo("uuid", "other").findFirst() != null }
        assertEquals("Other", realm.where(Site::class.java).equalTo("uuid", "other").findFirst()!!.title)
        // A change after the sync goes out with the next one; a server that refuses the token shows why.
        bookmark("http://127.0.0.1/later")
        val token = UserCredentials.userToken
        // Only the token changes and userId stays, so the next sync goes out for the same account
        // with a token the server is expected to refuse.
        UserCredentials.userToken = "revoked"
        click(page.getString(R.string.sync_now))
        // The expected dialog text is the user_verify_error string followed by ": -2".
        await("the refusal") { SyncManager.syncThread?.isAlive == false && message() == page.getString(R.string.user_verify_error) + ": -2" }
        UserCredentials.userToken = token
        click(page.getString(R.string.sync_now))
        // The later bookmark must still reach the server after the refused attempt, so the failed
        // sync did not drop it.
        await("the later bookmark on the server") { SyncManager.syncThread?.isAlive == false && server.sites(UserCredentials.userId)!!.any { it.getString("url") == "http://127.0.0.1/later" } }
    }

    @Test
    fun signOutKeepingOrResettingBookmarksAndDeleteAccount() {
        val page = accountPage()
        signIn(page)
        // Added after sign-in, so it exists locally when the keep-bookmarks sign-out runs.
        bookmark("http://127.0.0.1/kept")
        // Tapping the shown user name opens the account sheet whose logout entry then asks about
        // bookmarks.
        tap(page.window.decorView, "Wei")
        tapSheet(page, page.getString(R.string.logout))
        tapSheet(page, page.getString(R.string.keep_bookmarks))
        assertFalse(UserCredentials.isLoggedIn)
        // Keeping bookmarks leaves the local row in Realm after sign-out.
        assertTrue(Realm.getDefaultInstance().where(Site::class.java).equalTo("url", "http://127.0.0.1/kept").findFirst() != null)
        signIn(page)
        // Held in a local so the server can still be queried by this id once the account is gone.
        val account = UserCredentials.userId
        tap(page.window.decorView, "Wei")
        tapSheet(page, page.getString(R.string.delete_account))
        tapSheet(page, page.getString(R.string.reset_bookmarks))
        // Awaited rather than asserted at once; afterwards the server has no site list for the
        // account and the local bookmark is gone.
        await("signed out") { !UserCredentials.isLoggedIn }
        assertNull(server.sites(account))
        assertTrue(Realm.getDefaultInstance().where(Site::class.java).equalTo("url", "http://127.0.0.1/kept").findFirst() == null)
    }
}
