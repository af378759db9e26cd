package alook.browser

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.Duration

/** What a user does on the screens under test: finds what the windows show by its text and clicks it. */
object Screens {
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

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

    /** Taps [text] in the bottom sheet menu shown over [activity]. */
    fun tapSheet(activity: FragmentActivity, text: String) =
        tap((activity.supportFragmentManager.findFragmentByTag("BottomSheetAlert") as DialogFragment).dialog!!.window!!.decorView, text)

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
