package alook.browser

import account.StandInAccountServer
import alook.browser.settings.BrowserSettingActivity
import alook.browser.sync.SyncManager
import alook.browser.wxapi.WXEntryActivity
import android.content.pm.PackageInfo
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.settings.actions.AccountFragment
import app.settings.actions.UserCredentials
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration
import wechat.StandInWeChat
import tabs.TabManager

/** What a user does on the screens under test: finds what the windows show by its text and clicks it. */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** The address bar: it opens the search screen, where [text] is typed and Enter pressed. */
    fun typeAddress(main: BrowserActivity, text: String) {
        main.titleTextView.performClick()
        idle()
        val field = find(mozilla.components.ui.autocomplete.InlineAutocompleteEditText::class.java)!!
        field.setText(text)
        field.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER))
        idle()
    }

    /** Runs the main looper until [done] holds (the engine and downloads answer from other threads). */
    fun await(what: String, done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > until) fail("not seen: $what; on screen: " + texts())
            idle()
            Thread.sleep(20)
        }
    }

    /** [list] measured and laid out whole, so that it builds every row. */
    fun <T : View> laidOut(list: T): T = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    /** The top settings page of [screen] laid out whole; the holder of its row at the index [at] gives. */
    fun settingsRow(screen: FragmentActivity, at: (app.settings.SettingsFragment) -> Int): androidx.recyclerview.widget.RecyclerView.ViewHolder? {
        idle()
        val page = screen.supportFragmentManager.fragments.last { it is app.settings.SettingsFragment } as app.settings.SettingsFragment
        return laidOut(page.recyclerView).findViewHolderForAdapterPosition(at(page))
    }

    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the shown view with [text] under [root] (its clickable row). */
    fun tap(root: View, text: String) {
        var v: View? = views(root).first { it is TextView && it.isShown && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** Opens the main menu with the menu button and taps the item titled [title] on whichever page it is. */
    fun tapMenuItem(main: BrowserActivity, title: Int) {
        main.menuBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = main.overflowMenu!!
        // The menu is shown to the user in its bottom sheet.
        val sheet = main.supportFragmentManager.findFragmentByTag("menu") as app.browser.menu.BottomSheet
        assertTrue(sheet.dialog!!.isShowing)
        assertSame(sheet.dialog!!.window!!.decorView, menu.rootView!!.rootView)
        val pages = (menu.menuPager!!.adapter as app.browser.menu.BrowserMenu.MenuPagerAdapter).pageViews
        assertEquals(2, pages.size)
        val holder = pages.flatMap { page -> (0 until page.adapter!!.itemCount).map { page.findViewHolderForAdapterPosition(it) as app.browser.menu.BrowserMenu.MenuViewHolder } }
            .first { it.textView.text == main.getString(title) }
        holder.itemRoot.performClick()
        // The menu closes, then runs the action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps [text] in the bottom sheet menu shown over [activity] (once it shows; a sheet may open from another's item). */
    fun tapSheet(activity: FragmentActivity, text: String) {
        fun sheet() = (activity.supportFragmentManager.findFragmentByTag("BottomSheetAlert") as DialogFragment?)?.dialog?.window?.decorView
        await("a sheet with \"$text\"") { sheet()?.let { root -> views(root).any { it is TextView && it.isShown && it.text.toString() == text } } == true }
        tap(sheet()!!, text)
    }

    /** The account page: the main screen's settings, then "Account and sync". */
    fun accountPage(main: BrowserActivity): BrowserSettingActivity {
        main.openSettings()
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        tap(settings.window.decorView, settings.getString(R.string.account_and_sync))
        return settings
    }

    /**
     * Signs in on the account [page] with [weChat] as the installed WeChat app and [server] as the
     * account server (the setting syncServer): the tap on "click to login", WeChat's reply started into
     * WXEntryActivity, then the bind and the sync that the page starts after it.
     */
    fun signIn(page: FragmentActivity, weChat: StandInWeChat, server: StandInAccountServer) {
        AppUtils.getDefaultPrefs().edit().putString("syncServer", server.url).commit()
        UserCredentials.syncServer = server.url
        shadowOf(page.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        (page.supportFragmentManager.fragments.last { it is AccountFragment } as AccountFragment).wxApi = weChat
        val before = SyncManager.syncThread
        tap(page.window.decorView, page.getString(R.string.click_to_login))
        val reply = generateSequence { shadowOf(page).nextStartedActivity }.first { it.component?.className == WXEntryActivity::class.java.name }
        Robolectric.buildActivity(WXEntryActivity::class.java, reply).create()
        await("the sync after signing in") { SyncManager.syncThread.let { it != null && it !== before && !it.isAlive } }
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    fun <T : View> find(type: Class<T>, root: View? = null, test: (T) -> Boolean = { true }): T? {
        fun walk(v: View): T? = if (type.isInstance(v) && v.isShown && test(type.cast(v))) type.cast(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { walk(g.getChildAt(it)) } }
        return (root?.let { listOf(it) } ?: windows().reversed()).firstNotNullOfOrNull { walk(it) }
    }

    /** Clicks the view showing [text] (or its clickable parent), in the top window that shows it. */
    fun click(text: CharSequence) {
        val shows = { v: TextView -> v.text.toString() == text.toString() }
        if (find(TextView::class.java, test = shows) == null) {
            // A list builds only the rows in view: the lists on screen scroll to their ends.
            fun scroll(v: View) {
                if (v is androidx.recyclerview.widget.RecyclerView && v.isShown) v.scrollToPosition(v.adapter!!.itemCount - 1)
                (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { scroll(g.getChildAt(it)) } }
            }
            windows().forEach(::scroll)
            idle()
        }
        await("\"$text\" on screen") { find(TextView::class.java, test = shows) != null }
        var view: View = find(TextView::class.java, test = shows)!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        idle()
    }

    private fun texts(): List<String> {
        val all = ArrayList<String>()
        fun walk(v: View) { if (v is TextView && v.isShown) all += v.text.toString(); (v as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { walk(g.getChildAt(it)) } } }
        windows().forEach(::walk)
        return all
    }

    /** The main screen from the app's start with [link] loaded in its tab. */
    fun open(link: String): BrowserActivity {
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))).setup().get()
        tabs.waitUntil { TabManager.currentTab()?.webView?.url == link }
        return main
    }

    /** What the page's login script sends through the interface the tab registered. */
    fun loginMessage(message: String) {
        (TabManager.currentTab()!!.webView!!.content.pendingObject as tabs.WebMessageBridge).loginMessage(message)
        tabs.idle()
    }

    /** A page on this machine behind an HTTP login (ann, pw). */
    fun door() = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val ok = ex.requestHeaders.getFirst("Authorization") == "Basic " + java.util.Base64.getEncoder().encodeToString("ann:pw".toByteArray())
            val body = (if (ok) "<title>inside</title>" else "<title>locked</title>").toByteArray()
            if (!ok) ex.responseHeaders.add("WWW-Authenticate", "Basic realm=\"club\"")
            ex.sendResponseHeaders(if (ok) 200 else 401, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }

    /** A server on this machine that answers each path with [pages] (a 404 for the others); [hits] gets each path asked for. */
    fun serve(pages: Map<String, Pair<String, String>>, hits: MutableList<String>? = null): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            hits?.add(ex.requestURI.path)
            val page = pages[ex.requestURI.path]
            val body = page?.second?.toByteArray()
            if (page != null) ex.responseHeaders.add("Content-Type", page.first)
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { b -> ex.responseBody.use { it.write(b) } }
            ex.close()
        }
        start()
    }
}
