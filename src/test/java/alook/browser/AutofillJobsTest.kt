package alook.browser

import alook.browser.Screens.loginMessage
import alook.browser.Screens.open
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.data.SavedLogin
import app.settings.actions.SaveLoginTransaction
import com.sun.net.httpserver.HttpServer
import org.chromium.content.browser.webcontents.WebContentsImpl
import org.jetbrains.anko.dip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tabs.TabManager
import tabs.idle
import tabs.pageServer
import tabs.resetTabs

/** Saved logins offered on a page: the password bar over the keyboard, and the picker a page's script asks for. */
@RunWith(RobolectricTestRunner::class)
class AutofillJobsTest {
    private lateinit var server: HttpServer
    private val origin get() = "http://127.0.0.1:${server.address.port}"

    @Before fun setUp() {
        resetTabs()
        server = pageServer()
        AppUtils.getDefaultRealm().executeTransaction { it.delete(SavedLogin::class.java) }
        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction(origin, "ann", "apw"))
        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction(origin, "bob", "bpw"))
    }
    @After fun tearDown() = server.stop(0)

    /** The engine's page in the current tab: its frame, the scripts run in it and the calls into its frame. */
    private fun page() = TabManager.currentTab()!!.webView!!.content.webContents as WebContentsImpl

    /** Picks [user] in the login picker shown last. */
    private fun pick(user: String) {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val at = (0 until list.adapter.count).first { list.adapter.getItem(it) == user }
        list.performItemClick(null, at, at.toLong())
        idle()
    }

    @Test
    fun thePasswordBarOverTheKeyboardFillsThePageWithThePickedLogin() {
        val main = open("$origin/login")
        val page = page()
        loginMessage("""{"type":"frameReady","token":"${page.frameToken}"}""")
        // The keyboard comes up: the screen's content gets shorter than its window.
        main.rootView.layoutParams = main.rootView.layoutParams.apply { height = main.rootView.rootView.height - main.dip(300) }
        idle()
        val search = page.scripts.last { it.first == "window.__firefox__.searchLoginField()" }.second
        // A page without a login field (the stand-in's own answer) shows no bar; the page's "true" does.
        assertNull(main.passwordView)
        search.handleJavaScriptResult("\"true\"")
        idle()
        val bar = main.passwordView!!
        assertTrue(bar.parent === main.bottomBar.parent)
        bar.performClick()
        idle()
        pick("bob")
        assertEquals(listOf(page.frameToken, "injectCredentialFromNative", """[{"username":"bob","password":"bpw"}]"""), page.frameCalls.single().toList())
        // The keyboard goes down: the bar goes with it.
        main.rootView.layoutParams = main.rootView.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        idle()
        assertNull(main.passwordView)
        assertNull(bar.parent)
    }

    @Test
    fun thePickerThePageAsksForAnswersItsFrameWithThePickedLogin() {
        open("$origin/login")
        val page = page()
        loginMessage("""{"type":"remotePicker","token":"${page.frameToken}","requestId":"r1","mode":"login"}""")
        pick("ann")
        // A picker for the user name alone answers without the password.
        loginMessage("""{"type":"remotePicker","token":"${page.frameToken}","requestId":"r2","mode":"username"}""")
        pick("bob")
        assertEquals(listOf("""["r1",{"username":"ann","password":"apw"}]""", """["r2",{"username":"bob"}]"""),
            page.frameCalls.map { it[2] })
        assertTrue(page.frameCalls.all { it[0] == page.frameToken && it[1] == "completeRemotePicker" })
    }
}
