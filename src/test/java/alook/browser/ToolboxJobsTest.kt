package alook.browser

import alook.browser.Screens.tapMenuItem
import alook.browser.Screens.tapSheet
import android.Manifest
import android.content.Intent
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import app.bridge.PageRangeWriteCallback
import app.bridge.XWalkPrintAdapter
import app.settings.actions.BrowserPrefs
import app.settings.actions.SearchShortcut
import alook.browser.settings.BrowserSettingActivity
import android.util.helpers.LongPressActionStore
import app.settings.SettingsFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import tabs.TabManager
import tabs.resetTabs
import java.io.File

/** The system's print service, as far as the app reaches it: it takes the document the app hands it. */
@Implements(PrintManager::class)
class PrintSpooler {
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        documents += adapter
        return null
    }

    companion object {
        val documents = ArrayList<PrintDocumentAdapter>()
    }
}

/** The toolbox and its page tools, the long-press choices that were idle, and the reader icon. */
@RunWith(RobolectricTestRunner::class)
class ToolboxJobsTest {
    private var hits = 0
    private val server = Screens.serve(mapOf("/a" to ("text/html" to "<html><head><title>Page A</title></head><body>Hello</body></html>"))).apply {
        createContext("/count") { ex -> hits++; val b = "<html><head><title>Count</title></head></html>".toByteArray(); ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
    }

    @Before fun setUp() = resetTabs()
    @After fun tearDown() {
        server.stop(0)
        HostRules.worker?.interrupt()
        HostRules.worker = null
        HostRules.erudaEnabled = false
    }

    /** The toolbox from the main menu, then its item [item]. */
    private fun tool(main: BrowserActivity, item: Int) {
        tapMenuItem(main, R.string.toolbox)
        tapSheet(main, main.getString(item))
    }

    @Test
    fun pageSourceOpensInANewTab() {
        val main = openSite(server, "/a")
        tool(main, R.string.view_page_source)
        // The page's script gives the source; the engine stand-in runs none and answers null.
        Screens.await("the source page") { TabManager.currentTab()?.webView?.url?.endsWith("temp.html") == true }
        val html = File(ViewUtils.getTempDir(), "temp.html").readText()
        assertTrue(html.contains("<title>Page A</title>") && html.contains("var sources = null;"))
    }

    @Test
    fun theHomeButtonsLongPressOpensTheToolboxAndPageZoomIsKeptForTheSite() {
        val main = openSite(server, "/a")
        main.bottomBar.getChildAt(main.bottomBar.indexOfChild(main.tabCountView) - 1).performLongClick()
        tapSheet(main, main.getString(R.string.page_zoom))
        tapSheet(main, "90%")
        assertEquals(90, BrowserPrefs.zoomLevelFor("localhost"))
        tool(main, R.string.page_zoom)
        tapSheet(main, "100%")
        assertFalse(BrowserPrefs.getZoomPreferences().contains("localhost"))
    }

    @Test
    fun savePageStagesItThroughTheEngineIntoTheDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openSite(server, "/a")
        tool(main, R.string.save_webpage)
        tapSheet(main, main.getString(R.string.save_webpage_complete))
        // The page, as the engine staged it, is kept among the downloads under its title.
        Screens.await("the saved page") { !main.savingImage && AppUtils.getDefaultRealm().where(app.data.DownloadTask::class.java).count() == 1L }
        val saved = File(java.net.URI(AppUtils.getDefaultRealm().where(app.data.DownloadTask::class.java).findFirst()!!.fileUri))
        assertEquals(File(storage.DownloadDirectory.downloadDirectory(), "Page A.html"), saved)
        assertTrue(saved.readText().contains("<body>Hello</body>"))
        // The saved dialog's View opens the page in the file viewer.
        Screens.click(main.getString(R.string.view))
        assertEquals(saved, shadowOf(main).nextStartedActivity.getSerializableExtra("cacheOpenFile"))
    }

    @Test
    @Config(shadows = [PrintSpooler::class])
    fun printHandsThePageToThePrintServiceAndTheEngineWritesIt() {
        val main = openSite(server, "/a")
        tool(main, R.string.print_page)
        val adapter = PrintSpooler.documents.last() as XWalkPrintAdapter
        // The print service lays the document out, then asks for pages 1 and 3-4 in a file.
        var info: PrintDocumentInfo? = null
        val attributes = PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
            .setResolution(PrintAttributes.Resolution("r", "r", 300, 300)).setMinMargins(PrintAttributes.Margins(10, 20, 30, 40)).build()
        adapter.onLayout(null, attributes, CancellationSignal(), object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(i: PrintDocumentInfo, changed: Boolean) { info = i }
        }, null)
        assertEquals("Page A", info?.name)
        var failed = false
        val file = ParcelFileDescriptor.open(File.createTempFile("print", ".pdf"), ParcelFileDescriptor.MODE_READ_WRITE)
        val write = object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFailed(error: CharSequence?) { failed = true }
        }
        adapter.onWrite(arrayOf(PageRange(0, 0), PageRange(2, 3)), file, CancellationSignal(), write)
        // The engine stand-in draws nothing: it keeps the job as asked and answers that no page was written.
        Screens.await("the engine's answer") { failed }
        val (settings, pages) = J.Engine.printJobs.last()
        assertArrayEquals(intArrayOf(file.fd, 300, 8270, 11690, 10, 30, 20, 40), settings)
        assertArrayEquals(intArrayOf(0, 0, 2, 3), pages)
        // An engine that wrote 3 pages: the ranges asked are cut to them.
        var written: List<PageRange>? = null
        PageRangeWriteCallback(adapter, CancellationSignal(), object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFinished(p: Array<PageRange>) { written = p.toList() }
        }, arrayOf(PageRange(0, 0), PageRange(2, 3), PageRange(5, 6))).onResult(3)
        assertEquals(listOf(PageRange(0, 0), PageRange(2, 2)), written)
    }

    @Test
    fun autoRefreshReloadsThePageUntilTheMenuStopsIt() {
        val main = openSite(server, "/count")
        tool(main, R.string.start_refresh)
        tapSheet(main, main.getString(R.string.auto_refresh_every, 5))
        Screens.await("a reload") { hits >= 2 }
        tapMenuItem(main, R.string.pause_refresh)
        Screens.await("stopped") { HostRules.worker?.isAlive == false }
        // The menu offers it again, at the same interval.
        tapMenuItem(main, R.string.start_refresh)
        assertTrue(HostRules.worker!!.isAlive)
    }

    /** Sets the back button's long press to [choice] and long-presses it. */
    private fun longPressBack(main: BrowserActivity, choice: SearchShortcut) {
        AppUtils.getDefaultPrefs().edit().putInt(LongPressActionStore.prefKeyFor(1), choice.code).commit()
        main.bottomBar.getChildAt(0).performLongClick()
        Screens.idle()
    }

    @Test
    fun longPressChoicesRunTheirActions() {
        val main = openSite(server, "/a")
        longPressBack(main, SearchShortcut.DeveloperTools)
        tapSheet(main, main.getString(R.string.eruda) + ": " + main.getString(R.string.off))
        assertTrue(HostRules.erudaEnabled)
        HostRules.erudaEnabled = false

        longPressBack(main, SearchShortcut.PlaybackRate)
        tapSheet(main, "1.5")
        assertEquals(1.5f, AppUtils.getPreferences().getFloat("GPlaybackRate", 1f))

        // The gallery of the page's images: the page (no script runs in the engine stand-in) reports none.
        longPressBack(main, SearchShortcut.GalleryView)
        Screens.await("no images") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.no_image_found) }

        longPressBack(main, SearchShortcut.ClearData)
        val settings = Robolectric.buildActivity(BrowserSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        Screens.idle()
        assertEquals(main.getString(R.string.clear_data), settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().last().title)
    }

    @Test
    fun theReaderIconShowsWhenThePageCanBeReadAndOpensTheArticle() {
        val main = openSite(server, "/a")
        val tab = TabManager.currentTab()!!
        bridgeOf(tab).readerMessage("""{"Type":"ReaderModeStateChange","Value":"Available"}""")
        Screens.idle()
        val icon = main.readerButton!!
        assertEquals(View.VISIBLE, icon.visibility)
        // A tap asks the page's script for its article; the engine stand-in answers null: nothing to read.
        icon.performClick()
        Screens.await("no reader offered") { icon.visibility == View.GONE }
        assertEquals(1, tab.readerModeState)
        // A page that answers with its article: it is kept for the reader page, which opens in the tab.
        val url = tab.getCurrentUrl()
        ReaderModeUrlCallback(main, url, tab.webView!!, tab, AppUtils.readerModeUrl + "?url=" + UrlUtils.encode(url))
            .onReceiveValue("""{"title":"Story","content":"<p>Once</p>"}""")
        Screens.await("the reader page") { tab.webView?.title == "Story" }
    }
}
