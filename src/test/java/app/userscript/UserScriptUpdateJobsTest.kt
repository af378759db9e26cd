package app.userscript

import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The user-script update checks: on demand from the script list's More menu, and automatic when the browser comes back. */
@RunWith(RobolectricTestRunner::class)
class UserScriptUpdateJobsTest {
    private val pages = HashMap<String, Pair<String, String>>()

    private fun script(base: String, version: String) = "// ==UserScript==\n// @name Local helper\n// @namespace test\n// @version $version\n" +
        "// @match http://127.0.0.1/*\n// @downloadURL $base/local.user.js\n// @grant none\n// ==/UserScript==\ndocument.title = 'x';\n"

    /** More, Check for updates: the newer version at the script's download address is offered; Update installs it. */
    @Test
    fun checkAllFromTheMenu() {
        val server = Screens.serve(pages)
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val settings = openScripts()
            paste(settings, script(base, "1.0"))
            pages["/local.user.js"] = Pair("text/javascript", script(base, "2.0"))
            settings.rightActionButton.performClick()
            Screens.idle()
            Screens.click(settings.getString(R.string.userscript_check_update))
            Screens.await("the update offered") { shown("1.0 \u2192 2.0") }
            Screens.click(settings.getString(R.string.update))
            Screens.await("the update installed") { stored().single().source.contains("@version 2.0") }
        } finally {
            server.stop(0)
        }
    }

    /** A script with auto-update last checked two days ago: the app started again (its launcher into the browser) checks it and installs the newer version. */
    @Test
    fun automaticCheckOnStart() {
        val server = Screens.serve(pages)
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            paste(openScripts(), script(base, "1.0"))
            assertTrue(stored().single().autoUpdateEnabled)
            val before = System.currentTimeMillis() - 2 * 86_400_000L
            fun startAgain(served: String) {
                AppUtils.getDefaultRealm().let { realm -> realm.executeTransaction { stored().single().lastUpdateCheckAt = before } }
                pages["/local.user.js"] = Pair("text/javascript", served)
                val launcher = Robolectric.buildActivity(alook.browser.LauncherActivity::class.java).setup().get()
                Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(launcher).nextStartedActivity).setup()
                Screens.await("the batch done") { stored().single().lastUpdateCheckAt > before && !UserScriptStore.isUpdating }
            }
            startAgain(script(base, "2.0"))
            assertTrue(stored().single().source.contains("@version 2.0"))
            assertEquals(null, stored().single().lastUpdateError)
            // A later batch: a version asking for a new grant is not installed but kept as the pending update for the user.
            startAgain(script(base, "3.0").replace("@grant none", "@grant GM_setValue"))
            assertTrue(stored().single().source.contains("@version 2.0"))
            assertTrue(stored().single().pendingUpdateData!!.contains("GM_setValue"))
        } finally {
            server.stop(0)
        }
    }
}
