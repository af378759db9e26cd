package alook.browser

import android.app.Application
import android.content.Context
import android.os.Looper
import app.pages.InternalPageHandler
import com.sun.net.httpserver.HttpServer
import io.realm.Realm
import io.realm.RealmConfiguration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import startup.NativeInitializer
import tabs.PrivateMode
import tabs.TabManager
import android.widget.PopupMenu
import org.robolectric.shadows.ShadowPopupMenu
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import java.net.InetSocketAddress
import java.net.ServerSocket
import android.net.Uri
import android.app.AlertDialog
import android.content.DialogInterface
import app.bridge.TabCompletion
import com.torbelix.xwalk.refactor.e_2
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrowserTabsTest {
    private lateinit var server: HttpServer
    private lateinit var pages: InternalPageHandler
    private lateinit var base: String

    /** What App.onCreate sets up before the main screen opens; pages come from a server on 127.0.0.1. */
    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        AppUtils.appEventBus = EventBus.getDefault()
        Realm.init(app)
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().schemaVersion(8L).allowWritesOnUiThread(true).build())
        AppUtils.defaultRealm = Realm.getDefaultInstance()
        pages = InternalPageHandler(0).apply { start() }
        AppUtils.localPrefix = "http://127.0.0.1:"
        AppUtils.localBaseUrl = "http://127.0.0.1:${pages.serverSocket!!.localPort}"
        AppUtils.homeUrl = "${AppUtils.localBaseUrl}/home"
        AppUtils.errorsUrl = "${AppUtils.localBaseUrl}/errors"
        AppUtils.readerModeUrl = "${AppUtils.localBaseUrl}/reader-mode"
        val thread = NativeInitializer.InitThread(NativeInitializer(object : NativeInitializer.Listener {
            override fun initServices() {}
        }, app).listener)
        thread.start()
        thread.join(5000)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val name = exchange.requestURI.path.trim('/')
            val body = "<html><head><title>Page $name</title></head><body>$name</body></html>".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        TabManager.tabs.clear()
        TabManager.currentIndex = -1
        PrivateMode.isPrivate = false
    }

    @After
    fun stop() {
        server.stop(0)
        pages.stop()
    }

    private fun idleUntil(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun open(): ActivityController<BrowserActivity> = Robolectric.buildActivity(BrowserActivity::class.java).setup()

    @Test
    fun anAddressTypedInTheAddressBarLoadsInTheCurrentTabAndTheTitleBarFollowsThePage() {
        val activity = open().get()
        val tab = TabManager.currentTab!!
        idleUntil { tab.webView?.url == AppUtils.homeUrl }
        activity.loadUrlInCurrentTab("$base/first", false)
        idleUntil { activity.titleTextView.text == "Page first" }
        assertEquals("Page first", activity.titleTextView.text.toString())
        assertEquals("$base/first", tab.currentUrl())
        assertEquals(tab.webView, activity.tabContainer.getChildAt(0))
    }

    /** Long-presses the tab-count button and picks an item of its menu. */
    private fun tabMenu(activity: BrowserActivity, id: Int) {
        activity.onTabSwitchButtonLongPress(activity.tabCountView)
        val popup = ShadowPopupMenu.getLatestPopupMenu()!!
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theTabMenuOpensANewTabInFrontAndClosingItSelectsItsNeighbourAgain() {
        val activity = open().get()
        val first = TabManager.currentTab!!
        tabMenu(activity, R.id.tab_long_press_new_tab)
        val second = TabManager.currentTab!!
        assertNotSame(first, second)
        assertEquals(2, TabManager.tabCount)
        assertSame(second.webView, activity.tabContainer.getChildAt(0))
        tabMenu(activity, R.id.tab_long_press_close_current)
        assertSame(first, TabManager.currentTab)
        assertEquals(listOf(first), TabManager.tabs)
        assertSame(first.webView, activity.tabContainer.getChildAt(0))
    }

    @Test
    fun privateTabsAreKeptApartAndLeavingPrivateModeClosesThem() {
        val activity = open().get()
        val normal = TabManager.currentTab!!
        tabMenu(activity, R.id.tab_long_press_new_private_tab)
        val private = TabManager.currentTab!!
        assertTrue(private.isPrivate && PrivateMode.isPrivate)
        assertEquals(listOf(private), TabManager.visibleTabs)
        tabMenu(activity, R.id.tab_long_press_close_all_exit_private)
        assertFalse(PrivateMode.isPrivate)
        assertEquals(listOf(normal), TabManager.tabs)
        assertSame(normal, TabManager.currentTab)
    }

    @Test
    fun theTabsAreSavedWhenTheAppLeavesAndComeBackAtTheNextStart() {
        val controller = open()
        val activity = controller.get()
        activity.loadUrlInCurrentTab("$base/first", false)
        activity.openInBackgroundTab("$base/second")
        idleUntil { TabManager.tabs.all { it.webView?.title?.startsWith("Page") == true } }
        controller.pause().stop().destroy()
        TabManager.tabs.clear()
        TabManager.currentIndex = -1
        open()
        assertEquals(2, TabManager.tabs.size)
        val restored = TabManager.currentTab!!
        idleUntil { restored.webView?.url == "$base/first" }
        assertEquals("$base/first", restored.currentUrl())
        assertEquals("$base/second", TabManager.tabs[1].requestedUrl)
    }

    @Test
    fun aFailedLoadShowsTheErrorPageWithTheFailingAddress() {
        val activity = open().get()
        val tab = TabManager.currentTab!!
        val closed = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        activity.loadUrlInCurrentTab("http://127.0.0.1:$closed/gone", false)
        idleUntil { tab.currentUrl().startsWith(AppUtils.errorsUrl) }
        val page = Uri.parse(tab.currentUrl())
        assertEquals("http://127.0.0.1:$closed/gone", page.getQueryParameter("url"))
        assertEquals("-102", page.getQueryParameter("code"))
        // The title bar shows the failed page's address, not the local error page.
        assertEquals("http://127.0.0.1:$closed/gone", activity.titleTextView.text.toString())
    }

    @Test
    fun aPageConfirmIsAskedInADialogAndItsAnswerGoesBackToThePage() {
        open()
        val view = TabManager.currentTab!!.webView!!
        val answers = mutableListOf<String?>()
        view.content.clientBridge.uiClient.h(view, e_2.b_2.CONFIRM, "$base/page", "Leave?", null, TabCompletion { answers += it })
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Leave?", shadowOf(dialog).let { (dialog.findViewById<android.widget.TextView>(android.R.id.message))!!.text.toString() })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { answers.isNotEmpty() }
        assertEquals(listOf(""), answers)
    }
}
