/*
 * Sends intents the way other apps, launcher shortcuts and a download notification would, and
 * checks each entry's result. Each receiver activity is built first; its started intent is then
 * used to build BrowserActivity, because Robolectric records started activities without launching
 * them. The checks cover the tab that opens, the screen started next, and the toast or dialog
 * shown on failure. The tests expect pageServer's page at /Name to be titled Name.
 */
package alook.browser

import android.Manifest
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Environment
import android.widget.TextView
import alook.browser.files.DownloadPagesActivity
import alook.browser.files.activity.FileActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import search.SearchFragment
import java.io.File
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tabs.TabManager
import tabs.pageServer
import tabs.idle
import tabs.resetTabs
import tabs.waitUntil

/** Entries from other apps. */
@RunWith(RobolectricTestRunner::class)
class EntriesJobsTest {
    /**
     * Tabs are reset before each test, so the current tab can only come from that test's intent.
     */
    @Before
    fun reset() = resetTabs()

    /** What IntentReceiverActivity hands to the main screen for an intent another app sends. */
    private fun received(intent: Intent): Intent {
        // The receiver has to hand on to BrowserActivity; the intent it starts is returned for the
        // caller to inspect or build from.
        val receiver = Robolectric.buildActivity(IntentReceiverActivity::class.java, intent).setup().get()
        val next = shadowOf(receiver).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, next.component?.className)
        return next
    }

    /** The main screen started with [next] shows the page titled [title]. */
    private fun shows(next: Intent, title: String) {
        Robolectric.buildActivity(BrowserActivity::class.java, next).setup()
        // waitUntil keeps checking until the page has loaded into the current tab and its title
        // shows.
        waitUntil { TabManager.currentTab()?.title == title }
    }

    @Test
    fun anotherAppsLinkOpensInATab() {
        val server = pageServer()
        try {
            val url = "http://127.0.0.1:${server.address.port}/Shared"
            firstRun()
            val next = received(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            // The link reaches the main screen as the text extra.
            assertEquals(url, next.getStringExtra("text"))
            shows(next, "Shared")
            assertEquals(url, TabManager.currentTab()!!.webView?.url)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun sharedAndSelectedTextOpenTheAddressInIt() {
        // A shared text opens the address in it; a selected text goes to the main screen as searchText.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at http://127.0.0.1:9/x please")
        // Only the address is taken out of the surrounding words; the main screen is never built
        // here, so port 9 is not contacted.
        assertEquals("http://127.0.0.1:9/x", received(send).getStringExtra("text"))
        val server = pageServer()
        try {
            val selected = "http://127.0.0.1:${server.address.port}/Selected"
            val next = received(Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, selected))
            // A processed selection goes on unchanged as searchText, not as text.
            assertEquals(selected, next.getStringExtra("searchText"))
            firstRun()
            shows(next, "Selected")
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aLinkThatComesBeforeTheEngineHasStartedOpensOnceItHas() {
        val server = pageServer()
        try {
            val url = "http://127.0.0.1:${server.address.port}/Early"
            val controller = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup()
            idle()
            // The main screen is up, the engine has not called back yet (App.initServices).
            AppUtils.appStarted = false
            // appStarted is false at this point, so the intent is held rather than opened, and the
            // next assert finds no tab with the URL.
            controller.newIntent(Intent().putExtra("text", url))
            Screens.idle()
            assertEquals(null, TabManager.tabs.firstOrNull { it.webView?.url == url })
            // Once appStarted is set back to true, the held link opens without a further intent.
            AppUtils.appStarted = true
            Screens.await("the page") { TabManager.currentTab()?.title == "Early" }
        } finally {
            // appStarted is restored in finally, so a failed assert does not leave later tests
            // held.
            AppUtils.appStarted = true
            server.stop(0)
        }
    }

    @Test
    fun aSharedFileOpensInTheFileViewer() {
        firstRun()
        val file = File(Environment.getExternalStorageDirectory(), "Download/shared.txt").apply { parentFile!!.mkdirs(); writeText("hi") }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // This document URI names the file written above, primary:Download/shared.txt, and the
        // viewer is expected to receive that File.
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Download/shared.txt")
        val receiver = Robolectric.buildActivity(FileIntentReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(receiver).nextStartedActivity).setup().get()
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity below still
        // returns it.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // Its text is no user script: the file screen opens on it.
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(FileActivity::class.java.name, viewer.component?.className)
        assertEquals(file, viewer.getSerializableExtra("cacheOpenFile"))
    }

    @Test
    fun aSharedUserScriptIsOfferedForInstall() {
        firstRun()
        val uri = Uri.parse("content://files.test/helper.user.js")
        // The text carries a UserScript header block; once Install is clicked, a PageGroup whose
        // source contains the @name is stored.
        val script = "// ==UserScript==\n// @name Shared helper\n// @namespace test\n// @version 1.0\n// ==/UserScript==\ndocument.title = 'x';\n"
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(uri, script.byteInputStream())
        val receiver = Robolectric.buildActivity(FileIntentReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(receiver).nextStartedActivity).setup().get()
        Screens.click(main.getString(R.string.install))
        Screens.await("the script stored") { AppUtils.getDefaultRealm().where(app.data.PageGroup::class.java).findAll().singleOrNull()?.source?.contains("Shared helper") == true }
    }

    @Test
    fun aSharedFileTheAppMayNotReadSaysSo() {
        firstRun()
        val uri = Uri.parse("content://files.test/locked.txt")
        // Opening the stream throws SecurityException; the expected result is a toast, and no
        // screen is started afterwards.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { throw SecurityException("no grant") }
        val receiver = Robolectric.buildActivity(FileIntentReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(receiver).nextStartedActivity).setup().get()
        Screens.await("the error") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.file_read_permission_denied) }
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aSharedFileThatIsGoneSaysSo() {
        firstRun()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val uri = Uri.parse("content://files.test/gone.txt")
        // The FileNotFoundException's message is expected word for word as the dialog's message.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { throw java.io.FileNotFoundException("gone.txt is gone") }
        val receiver = Robolectric.buildActivity(FileIntentReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(receiver).nextStartedActivity).setup()
        Screens.await("the error") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == "gone.txt is gone" }
    }

    @Test
    fun theLauncherShortcutsOpenSearchQrScanLibraryAndFiles() {
        firstRun()
        // Dynamic shortcuts are mapped from id to intent; search starts the main screen, and the
        // others are delivered to it as new intents.
        val shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.associate { it.id to it.intent!! }
        val controller = Robolectric.buildActivity(BrowserActivity::class.java, shortcuts["search"]).setup()
        val main = controller.get()
        waitUntil { main.supportFragmentManager.fragments.any { it is SearchFragment } }
        // The others reach the running main screen as new intents.
        controller.newIntent(shortcuts["qrcode"]); idle()
        // The camera is the device's: without its permission the scan says so.
        val denied = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The camera permission is never granted here, so the denial dialog is the expected result
        // of the qrcode shortcut.
        assertEquals(main.getString(R.string.qr_code_camera_permission_denied), denied)
        // Both shortcuts open DownloadPagesActivity, and the shortcut id is passed through as the
        // action extra.
        for (page in listOf("library", "filemanager")) {
            controller.newIntent(shortcuts[page]); idle()
            val next = shadowOf(main).nextStartedActivity
            assertEquals(DownloadPagesActivity::class.java.name, next.component?.className)
            assertEquals(page, next.getStringExtra("action"))
        }
    }

    @Test
    fun aDownloadNotificationsTapOpensThatDownload() {
        firstRun()
        // The static instance is cleared, so the tap does not find a main screen left over from an
        // earlier test.
        BaseBrowserActivity.currentInstance = null
        val tap = Robolectric.buildActivity(DownloadNotificationActivity::class.java, Intent().putExtra("id", 42L)).setup().get()
        val main = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(tap).nextStartedActivity).setup().get()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val downloads = shadowOf(main).nextStartedActivity
        assertEquals(DownloadPagesActivity::class.java.name, downloads.component?.className)
        // The id 42 given to the notification activity passes through the main screen into
        // downloadId.
        assertEquals(42L, downloads.getLongExtra("downloadId", 0))
    }
}
