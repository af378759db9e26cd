/*
 * Drives the browser's translation features end to end under Robolectric: the address-field
 * dialog, text shared from other apps, retry of a failed part, the page translation panel and the
 * per-site always-translate switch. Before each test, setUp points the "translationServer"
 * preference at the StandInTranslator's url with Français as the target, and tearDown closes that
 * server; one test swaps in its own HTTP server instead. Asynchronous answers are waited for with
 * settle, which pumps the main looper, and the dialog's result is read through resultView and
 * shownResult.
 */
package app.translate

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.TranslationDialogClickListener
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translator.StandInTranslator

@RunWith(RobolectricTestRunner::class)
class TranslateDialogTest {
    /**
     * A new instance is made for each test; its url feeds the preference in setUp, and it is
     * closed in tearDown.
     */
    private val server = StandInTranslator()

    @Before
    fun setUp() {
        // apply() updates the in-memory preferences at once, so activities built later in the test
        // read this server and the target language.
        AppUtils.defaultPrefs.edit().putString("translationServer", server.url)
            .putString("userSetTranslateLan", "Français").apply()
    }

    @After
    fun tearDown() = server.close()

    /**
     * Polls up to 200 times: each round runs the queued main-looper tasks, checks done, then
     * sleeps 20 ms so other threads can post their results, which gives about 4 seconds at most.
     * On timeout it returns silently, so the assertion that follows is what fails.
     */
    private fun settle(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun resultView(dialog: AlertDialog): TextView {
        // Searches the view tree depth-first and returns the first TextView with selectable text,
        // which these tests read as the translation result; the !! on the outer call throws if the
        // dialog holds none.
        fun find(v: View): TextView? = if (v is TextView && v.isTextSelectable) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(dialog.window!!.decorView)!!
    }

    private fun shownResult(activity: BrowserActivity): String {
        val dialog = activity.translateDialog.dialog!!
        // -1 is DialogInterface.BUTTON_POSITIVE; the wait ends once that button is enabled, which
        // these tests take to mean the translation has finished.
        settle { dialog.getButton(-1).isEnabled }
        return resultView(dialog).text.toString()
    }

    /** Translate in the address-field dialog: the text goes to the service and its answer shows. */
    @Test
    fun translatesTextInADialog() {
        val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
        // The listener takes the address field wrapped in a Ref.ObjectRef; the EditText placed in
        // it supplies the text to translate.
        val field = Ref.ObjectRef<Any>()
        field.element = EditText(activity).apply { setText("Hello there.") }
        // Passing -1 (the positive button) with no dialog stands for choosing Translate.
        TranslationDialogClickListener(activity, field).onClick(null, -1)
        // The expected answer is the input prefixed with "[fr] ".
        assertEquals("[fr] Hello there.", shownResult(activity))
    }

    /** Text another app hands to "Translate" (PROCESS_TEXT) reaches the main screen as the "translate" extra and is shown. */
    @Test
    fun translatesSharedText() {
        alook.browser.firstRun()
        val receiver = Robolectric.buildActivity(alook.browser.TranslateIntentReceiverActivity::class.java, Intent(Intent.ACTION_PROCESS_TEXT)
            .setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "Good night")).setup().get()
        // The receiver is expected to pass the text on by starting another activity; that recorded
        // intent is then given to a real BrowserActivity.
        val intent = shadowOf(receiver).nextStartedActivity
        val activity = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        assertEquals("[fr] Good night", shownResult(activity))
        // A null lastSearchQuery shows the shared text was translated and not also run as a
        // search.
        assertEquals(null, activity.lastSearchQuery)
    }

    /** A failed part offers Retry, which asks again from that part and keeps the parts before it. */
    @Test
    fun retryAfterAFailedPart() {
        var calls = 0
        // Port 0 lets the system choose a free port, which is read back through flaky.address for
        // the preference.
        val flaky = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        flaky.createContext("/") { ex ->
            val texts = org.json.JSONArray(ex.requestBody.readBytes().toString(Charsets.UTF_8))
            // calls counts the requests. The second request is answered with an empty array; every
            // other request gets one translation per input text, written as that text's length in
            // angle brackets.
            calls++
            val body = if (calls == 2) "[]" else org.json.JSONArray((0 until texts.length()).map {
                org.json.JSONObject().put("translations", org.json.JSONArray().put(
                    org.json.JSONObject().put("to", "FR").put("text", "<" + texts.getString(it).length + ">")))
            }).toString()
            // The body is sent with a fixed length, and the use block closes the stream, which
            // ends the exchange.
            ex.sendResponseHeaders(200, body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        flaky.start()
        try {
            // Replaces the server that setUp stored, so this activity talks to the flaky server.
            AppUtils.defaultPrefs.edit().putString("translationServer", "http://127.0.0.1:${flaky.address.port}/t").apply()
            val activity = Robolectric.buildActivity(BrowserActivity::class.java).setup().get()
            // Parts of 3000, 3000 and 3 characters: a batch holds at most 6,000, so the third goes alone.
            activity.showTranslationDialog("x".repeat(2999) + ". " + "y".repeat(2999) + ". z")
            val dialog = activity.translateDialog.dialog!!
            // -3 is DialogInterface.BUTTON_NEUTRAL, the Retry button, which this test waits to see
            // made visible after the failure.
            settle { dialog.getButton(-3).visibility == View.VISIBLE }
            assertEquals(AppUtils.appContext.getString(alook.browser.R.string.page_translation_unavailable), resultView(dialog).text.toString())
            // Trace: call 1 carries both 3000-character parts and gets "<3000>" twice; call 2
            // carries the 3-character part and gets "[]", so that part fails and the unavailable
            // message shows. Retry makes call 3 for the third part only, which returns "<3>". A
            // count of 3 shows the first two parts were kept and not asked for again.
            dialog.getButton(-3).performClick()
            assertEquals("<3000><3000><3>", shownResult(activity))
            assertEquals(3, calls)
        } finally {
            // Stops with no delay, and runs even when an assertion has failed.
            flaky.stop(0)
        }
    }

    /**
     * Translate in the menu's panel: the page's text (as the page's script collects it for the
     * frame it was asked for) reaches the service, and the translation goes back to the frame.
     */
    @Test
    fun translatesThePageFromTheMenu() {
        // Screens.serve maps each path to a content type and a body, so the tab loads real HTML
        // from a local address.
        val page = alook.browser.Screens.serve(mapOf("/page" to Pair("text/html", "<html><body>Hello there.</body></html>")))
        try {
            val url = "http://127.0.0.1:${page.address.port}/page"
            val main = alook.browser.Screens.open(url)
            val tab = tabs.TabManager.currentTab()!!
            val bridge = alook.browser.bridgeOf(tab)
            // The page's script speaks for its frame, and is called in it.
            val frame = (tab.webView!!.content.webContents as org.chromium.content.browser.webcontents.WebContentsImpl)
            val token = frame.frameToken
            // The arguments of the last call [name] into the frame.
            val sent = { name: String -> org.json.JSONArray(frame.frameCalls.last { it[0] == token && it[1] == name }[2]) }
            // Messages are passed to the bridge as the page's script would send them, each naming
            // the frame by its token.
            bridge.pageTranslationMessage("""{"op":"frame_ready","frameId":"$token"}""")
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(12, false)
            alook.browser.Screens.click(main.getString(alook.browser.R.string.translate))
            // Each message answers a call the browser made: begin carries the session id as its
            // first argument, and the work-state message echoes it back as requestId.
            val session = sent("begin").getString(0)
            bridge.pageTranslationMessage("""{"op":"translation_work_state","frameId":"$token","requestId":"$session","foregroundReady":true}""")
            // activate names the wave to collect in its second argument; the collected items are
            // sent back under that wave id.
            val wave = sent("activate").getString(1)
            bridge.pageTranslationMessage("""{"op":"wave_collect","frameId":"$token","requestId":"$session","waveId":"$wave","items":[{"ref":{"n":1},"text":"Hello there."}]}""")
            // The apply call comes later, so the test waits for one before reading its arguments.
            alook.browser.Screens.await("the translation sent to the page") { frame.frameCalls.any { it[1] == "apply" } }
            // The fourth argument of apply is the list of translated items, each with a text
            // field.
            assertEquals("[fr] Hello there.", sent("apply").getJSONArray(3).getJSONObject(0).getString("text"))
        } finally {
            page.stop(0)
        }
    }

    /** Always translate this site: the menu's translation panel's switch keeps the site's record, which the panel shows the next time. */
    @Test
    fun alwaysTranslateThisSiteFromTheMenu() {
        val page = alook.browser.Screens.serve(mapOf("/page" to Pair("text/html", "<html><head><title>Bonjour</title></head></html>")))
        try {
            val url = "http://127.0.0.1:${page.address.port}/page"
            val main = alook.browser.Screens.open(url)
            // A lambda, so each call finds the switch in whichever panel is shown at that moment,
            // including the one opened later.
            val always = { alook.browser.Screens.find(android.widget.Switch::class.java) { it.text == main.getString(alook.browser.R.string.page_translation_always) }!! }
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(12, false)
            alook.browser.Screens.idle()
            always().performClick()
            alook.browser.Screens.idle()
            // The site's record is looked up by the site key derived from the URL, and "always" is
            // the override the switch is expected to write.
            val key = app.notifications.WebsiteScope.from(url)!!.siteKey
            assertEquals("always", app.data.findSiteConfig(key)!!.getOverride("translation.siteAction"))
            // Dismissing the first panel makes the next open build a new one, which has to read
            // the record back to show the switch checked.
            TranslationPopup.current!!.dialog!!.dismiss()
            main.menuBtn.performClick()
            main.overflowMenu!!.performAction(12, false)
            alook.browser.Screens.idle()
            assertEquals(true, always().isChecked)
        } finally {
            page.stop(0)
        }
    }
}
