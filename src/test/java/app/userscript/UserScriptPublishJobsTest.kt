package app.userscript

import J.Engine
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import alook.browser.firstRun
import alook.browser.settings.SiteConfigActivity
import android.content.Intent
import android.net.Uri
import android.widget.CompoundButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.settings.RunAtRow
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import tabs.pageServer

/** Scripts, their settings and stored values handed to the engine (held by its stand-in as handed); publishing is turned on by the start (the first tab's flush). */
@RunWith(RobolectricTestRunner::class)
class UserScriptPublishJobsTest {
    private val script = "// ==UserScript==\n// @name Local helper\n// @namespace test\n// @version 1.0\n" +
        "// @match http://127.0.0.1/*\n// @run-at document-start\n// @grant none\n// ==/UserScript==\ndocument.title = 'x';\n"

    private fun catalogEntry(uuid: String) = Engine.userScripts?.let { JSONArray(it) }
        ?.let { all -> (0 until all.length()).map { all.getJSONObject(it) }.firstOrNull { it.getString("uuid") == uuid } }

    private fun settings() = Engine.userScriptSettings?.let { JSONObject(it) }

    private fun disabledSites() = settings()?.getJSONArray("disabledSites")?.let { a -> (0 until a.length()).map { a.getString(it) } } ?: emptyList()

    /** Taps the switch of the row titled [title] on the open site settings page. */
    private fun siteSwitch(page: FragmentActivity, title: Int) {
        (Screens.settingsRow(page) { it.items.indexOfFirst { item -> item.title == title } } as RunAtRow).switchView.performClick()
        Screens.idle()
    }

    /** A pasted script reaches the engine with its rules and run-at. */
    @Test
    fun installedScriptIsPublished() {
        paste(openScripts(), script)
        val uuid = stored().single().id
        Screens.await("the script in the engine") { catalogEntry(uuid) != null }
        val entry = catalogEntry(uuid)!!
        assertEquals(true, entry.getBoolean("enabled"))
        assertEquals("http://127.0.0.1/*", entry.getJSONObject("rules").getJSONArray("matches").getString(0))
        assertEquals("document-start", entry.getString("runAt"))
    }

    /** The list's switch turns the script off; the site settings' scripts switch turns scripts off, then on, for the page's site: each hands the engine new settings. */
    @Test
    fun disabledScriptAndSite() {
        val server = pageServer()
        try {
            val site = "127.0.0.1:${server.address.port}"
            val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://$site/page"))).setup().get()
            Screens.await("the page") { TabManager.currentTab()?.webView?.title == "page" }
            val list = openScripts(main)
            paste(list, script)
            val uuid = stored().single().id
            Screens.await("the script listed") { Screens.find(CompoundButton::class.java) != null }
            Screens.find(CompoundButton::class.java)!!.performClick()
            Screens.await("the script off in the engine") { settings()?.getJSONObject("enabled")?.optBoolean(uuid, true) == false }
            main.menuBtn.performClick()
            Screens.idle()
            val sheet = (main.supportFragmentManager.findFragmentByTag("menu") as DialogFragment).dialog!!.window!!.decorView
            Screens.views(sheet).first { shadowOf(it).onClickListener is app.browser.menu.ShieldClickListener }.performClick()
            Screens.idle()
            val page = Robolectric.buildActivity(SiteConfigActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
            siteSwitch(page, R.string.javascript_extensions)
            Screens.await("scripts off for the site") { disabledSites().contains(site) }
            siteSwitch(page, R.string.javascript_extensions)
            Screens.await("scripts on again for the site") { !disabledSites().contains(site) }
        } finally {
            server.stop(0)
        }
    }

    /** A value the script's page stores (its commit request to the tab's callback) is handed to the engine. */
    @Test
    fun storedValuesReachTheEngine() {
        paste(openScripts(), script)
        val uuid = stored().single().id
        Screens.await("the script in the engine") { catalogEntry(uuid) != null }
        tabs.MessageCallback(TabManager.currentTab()!!).onResult(JSONObject().put("instanceID", "i1").put("scriptID", uuid)
            .put("request", 1).put("action", "commit").put("updates", JSONObject().put("k", "v1")).toString())
        Screens.await("the value in the engine") {
            Engine.userScriptValues[listOf(uuid, false)]?.let { JSONObject(it).getJSONObject("values").optString("k") } == "v1"
        }
    }
}
