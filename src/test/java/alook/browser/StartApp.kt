package alook.browser

import account.StandInAccountServer
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import wechat.StandInWeChat

/**
 * The README's start command: `mvn -q test -Dtest=StartApp [-Dopen=<url or text>] [-Dsync=1]`. Starts
 * the app from its manifest, takes the launcher's first run into BrowserActivity with the given intent,
 * prints what the main screen shows and saves target/start.png. With -Dsync=1 it then signs in on the
 * account page through the WeChat stand-in, which syncs the bookmarks with the account server
 * replacement, and prints the bookmarks the server keeps.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val intent = firstRun()
        System.getProperty("open")?.takeIf { it.isNotEmpty() }?.let { open ->
            if (open.contains("://")) intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(open)
            else intent.setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, open)
        }
        val main = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = main.window.decorView
        println("Main screen: ${main.javaClass.name}")
        print(root, 0)
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
        if (System.getProperty("sync") == "1") sync(main)
    }

    private fun sync(main: BrowserActivity) {
        val weChat = StandInWeChat(main, "Stand-in user")
        StandInAccountServer(weChat).use { server ->
            Screens.signIn(Screens.accountPage(main), weChat, server)
            println("Signed in as \"${AppUtils.getString("userName", "")}\" at ${server.url}; the account server keeps:")
            server.sites(app.settings.actions.UserCredentials.userId)!!.forEach { println("  bookmark \"${it.optString("title")}\" ${it.getString("url")}") }
        }
    }

    private fun print(view: View, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val text = (view as? TextView)?.let { " \"${it.text.ifEmpty { it.hint ?: "" }}\"" } ?: ""
        println("  ".repeat(depth) + view.javaClass.simpleName + text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), depth + 1)
    }
}
