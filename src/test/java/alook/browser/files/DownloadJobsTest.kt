/*
 * Robolectric tests of downloads, each served by a local HttpServer on a free port. The server
 * offers a PDF attachment, an HLS playlist with two segments, a slow file that stalls after its
 * first chunk until gate opens, and a plain binary. Tests start downloads from the files screen's
 * add dialog, from a page navigation in BrowserActivity or from a registered blob. They then poll
 * the Realm DownloadTask and the files on disk with waitUntil, and check the rows, dialogs,
 * notifications and toasts that follow.
 */
package alook.browser.files

import actions.FolderSiteManager
import alook.browser.AppUtils
import alook.browser.BrowserActivity
import alook.browser.R
import alook.browser.firstRun
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.data.DownloadTask
import actions.BookViewHolder
import android.widget.TextView
import app.download.ConversionQueue
import app.download.DownloadManager2
import org.robolectric.shadows.ShadowToast
import app.ui.ShortcutViewHolder
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/**
 * Collects EditTexts depth first in layout order; tests destructure the add dialog into its URL
 * and name fields by this order.
 */
fun editTexts(v: View): List<EditText> =
    if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { editTexts(v.getChildAt(it)) } else emptyList()

@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    // The bytes are not constant, so comparing the saved file with this array checks content and
    // order, not just length.
    private val data = ByteArray(50_000) { (it % 251).toByte() }
    // At 8192 bytes per write, these 400,000 bytes take 49 writes in the slow handler, far more
    // than the single chunk sent before the gate.
    private val slow = ByteArray(400_000) { (it % 241).toByte() }
    /** The slow file stops after its first part until this opens: the test acts on the running download first. */
    @Volatile private var gate = java.util.concurrent.CountDownLatch(1)
    // Port 0 lets the system choose a free port; tests read it back from server.address.port.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/files/report") { ex ->
            ex.responseHeaders.add("Content-Type", "application/pdf")
            ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"report.pdf\"")
            ex.sendResponseHeaders(200, data.size.toLong()); ex.responseBody.use { it.write(data) }
        }
        // Any path under /v/ ending in .m3u8 gets a playlist naming a.ts and b.ts. Those segment
        // requests get data, so each segment file is 50,000 bytes.
        createContext("/v/") { ex ->
            val body = if (ex.requestURI.path.endsWith(".m3u8")) "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXTINF:2,\na.ts\n#EXTINF:2,\nb.ts\n#EXT-X-ENDLIST\n".toByteArray() else data
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        createContext("/files/slow") { ex ->
            ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"slow.bin\"")
            ex.sendResponseHeaders(200, slow.size.toLong())
            try {
                // Each 8192-byte write is flushed, so the client sees the first chunk and a
                // nonzero length while the handler waits on gate after it. The catch absorbs the
                // IOException when the client cancels or the server stops mid-body.
                ex.responseBody.use { out -> for (i in slow.indices step 8192) { out.write(slow, i, minOf(8192, slow.size - i)); out.flush(); if (i == 0) gate.await() } }
            } catch (e: java.io.IOException) {
            }
        }
        // A cached thread pool lets the slow handler block while other requests, such as a second
        // download or the playlist segments, are still served.
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        createContext("/files/data.bin") { ex ->
            ex.sendResponseHeaders(200, data.size.toLong()); ex.responseBody.use { it.write(data) }
        }
        start()
    }

    /** Each test's main screen gets its own tabs (the tab list is static in the app). */
    @Before
    fun reset() = tabs.resetTabs()

    // The gate is opened first so a handler stuck in await can finish, then stop(0) closes the
    // server without waiting.
    @After
    fun stop() { gate.countDown(); server.stop(0) }

    // Polls for up to 15 seconds, running main-looper work between checks. It returns quietly on
    // timeout, so the assertion after each call is what fails.
    private fun waitUntil(check: () -> Boolean) {
        val until = System.currentTimeMillis() + 15_000
        while (!check() && System.currentTimeMillis() < until) { idle(); Thread.sleep(20) }
    }

    @Test
    fun aDownloadAddedByUrlLandsInTheDownloadFolder() {
        val hub = openFilesScreen()
        hub.rightAddButton.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Destructuring relies on the dialog's first EditText being the URL and the second the
        // name.
        val (url, name) = editTexts(dialog.window!!.decorView)
        url.setText("http://127.0.0.1:${server.address.port}/files/data.bin")
        name.setText("saved.bin")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val file = File(FolderSiteManager.downloadLocation, "saved.bin")
        val task = { AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst() }
        waitUntil { task()?.completed == true }
        assertTrue(task()?.completed == true)
        assertArrayEquals(data, file.readBytes())
        // Once the task completes, the screen must switch itself to page 1. Selecting page 2
        // afterwards lets the notification check show that its intent switches back.
        waitUntil { hub.segmentedControl.currentPage == 1 }
        assertEquals(1, hub.segmentedControl.currentPage)
        hub.selectPage(2)
        // The finished download's notification: its tap opens the downloads screen on the completed page.
        val app = RuntimeEnvironment.getApplication()
        // single also asserts that exactly one notification was posted. Its content intent is
        // replayed by building DownloadNotificationActivity from the saved intent.
        val note = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        Robolectric.buildActivity(alook.browser.DownloadNotificationActivity::class.java, shadowOf(note.contentIntent).savedIntent).setup()
        idle()
        assertEquals(1, hub.segmentedControl.currentPage)
        // On the completed page, a tap on the row opens the file (its open choices), and the row's menu renames it.
        layOut(hub.downloadedFragment!!.recyclerView)
        (hub.downloadedFragment!!.recyclerView.findViewHolderForAdapterPosition(0) as ShortcutViewHolder).contentView.performClick()
        idle()
        val open = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 of the open-choices dialog must be the Open in other app entry.
        assertEquals(app.getString(R.string.open_in_other_app), open.listView.adapter.getItem(1))
        open.dismiss()
        (hub.downloadedFragment!!.recyclerView.findViewHolderForAdapterPosition(0) as ShortcutViewHolder).moreButton.performClick()
        idle()
        tapText(RuntimeEnvironment.getApplication().getString(R.string.rename))
        enterText("renamed.bin")
        // The rename is waited for rather than assumed to be immediate; only then is the old name
        // checked as gone.
        waitUntil { File(FolderSiteManager.downloadLocation, "renamed.bin").exists() }
        assertFalse(file.exists())
    }

    @Test
    fun aPageDownloadIsConfirmedRenamedAndSavedByTheBuiltInDownloader() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val url = "http://127.0.0.1:${server.address.port}/files/report"
        // A VIEW intent for the URL loads it in the browser. The attachment header makes it a
        // download, whose confirm dialog takes its name from Content-Disposition.
        Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup()
        waitUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = editTexts(dialog.window!!.decorView).single()
        assertEquals("report.pdf", name.text.toString())
        // The name's first focus selects it without its extension.
        name.clearFocus()
        // Losing and regaining focus triggers the name field's focus handling, which must select 0
        // to 6, "report", leaving ".pdf" outside the selection.
        name.requestFocus()
        idle()
        assertEquals(0 to "report".length, name.selectionStart to name.selectionEnd)
        name.setText("kept.pdf")
        // The built-in downloader is chosen before confirming, so the download goes through the
        // app's own manager and a DownloadTask appears in Realm.
        tapText(RuntimeEnvironment.getApplication().getString(R.string.built_in_downloader), dialog.window!!.decorView)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val task = { AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst() }
        waitUntil { task()?.completed == true }
        assertArrayEquals(data, File(FolderSiteManager.downloadLocation, "kept.pdf").readBytes())
    }

    @Test
    fun anHlsPlaylistIsDownloadedWithItsSegments() {
        val app = RuntimeEnvironment.getApplication()
        // The conversion service is created by Robolectric and registered for bindService, so the
        // app's bind to M3U8ToMp4Service reaches this instance.
        val service = Robolectric.buildService(alook.browser.M3U8ToMp4Service::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, alook.browser.M3U8ToMp4Service::class.java), service.onBind(Intent()))
        val hub = openFilesScreen()
        hub.rightAddButton.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Only the URL is filled; the name field is left as the dialog sets it.
        editTexts(dialog.window!!.decorView)[0].setText("http://127.0.0.1:${server.address.port}/v/clip.m3u8")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val task = { AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst() }
        waitUntil { task()?.completed == true }
        assertEquals(2, task()!!.type)
        // fileUri is a file URI of the saved index.m3u8. Its folder tree must hold two files of
        // data's length, the two segments.
        val playlist = File(java.net.URI(task()!!.fileUri))
        assertEquals("index.m3u8", playlist.name)
        assertEquals(2, playlist.parentFile.walk().count { it.isFile && it.length() == data.size.toLong() })
        // The conversion to MP4 runs up to the FFmpeg stand-in, whose command fails: the queue ends the task as failed, says so, and keeps the playlist.
        waitUntil { ConversionQueue.queue.isEmpty() && !ConversionQueue.converting }
        // After the queue drains, the toast shows the m3u8 conversion error, the playlist remains
        // and no .mp4 exists anywhere under the download location.
        assertEquals(app.getString(R.string.m3u8_covert_error), ShadowToast.getTextOfLatestToast())
        assertTrue(playlist.exists())
        assertEquals(emptyList<File>(), FolderSiteManager.downloadLocation.walk().filter { it.extension == "mp4" }.toList())
    }

    /** The page download of [url] confirmed for the built-in downloader in its dialog. */
    private fun confirmBuiltIn(name: String? = null) {
        // Waits for the dialog to be showing, since the load that raises it does not finish inside
        // the activity's setup.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // With a null name the suggested name is kept; otherwise the dialog's single EditText is
        // overwritten.
        name?.let { editTexts(dialog.window!!.decorView).single().setText(it) }
        tapText(RuntimeEnvironment.getApplication().getString(R.string.built_in_downloader), dialog.window!!.decorView)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun aPageDownloadIsPausedResumedAndCancelledFromItsRow() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val url = "http://127.0.0.1:${server.address.port}/files/slow"
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url))).setup().get()
        confirmBuiltIn()
        // Only unfinished tasks match, so this returns null once the download completes or is
        // cancelled, which the later waits rely on.
        val task = { AppUtils.getDefaultRealm().where(DownloadTask::class.java).equalTo("done", false).findFirst() }
        // The files screen opens on the downloading page once the download runs.
        waitUntil { task()?.let { DownloadManager2.getStatus(it) } == 1 }
        // The files screen is opened over this same BrowserActivity once the status reads 1.
        val hub = openFilesScreen(main)
        val list = hub.downloadingFragment!!
        // row refreshes the downloading list and lays it out before each lookup, so the holder
        // shows the current status rather than an earlier bind.
        fun row(): BookViewHolder { list.refreshDownloads(true); layOut(list.recyclerView); return list.recyclerView.findViewHolderForAdapterPosition(0) as BookViewHolder }
        // Waiting for a nonzero length puts the first chunk on disk before the pause, while the
        // handler is blocked on the gate.
        waitUntil { task()?.let { DownloadManager2.getDownloadedLength(it) } ?: 0 > 0 }
        // A tap on the running row pauses it; the row says so and the file stays short.
        row().root.performClick()
        // The status is checked with no wait, so the click must apply the pause itself.
        assertEquals(2, DownloadManager2.getStatus(task()!!))
        assertEquals(app.getString(R.string.paused), row().detailView.text.toString())
        val file = task()!!.destinationFile
        // The file is shorter than the full body because the server is still holding everything
        // after the first chunk.
        assertTrue(file.length() < slow.size)
        // A second tap resumes it to the whole file.
        gate.countDown()
        // The gate is opened before resuming, so the server can send the rest. task() becomes null
        // once the task is marked done.
        row().root.performClick()
        waitUntil { task() == null }
        assertArrayEquals(slow, file.readBytes())
        // The same page's download again, cancelled by the row's delete button: no file, no task.
        gate = java.util.concurrent.CountDownLatch(1)
        // A fresh latch stalls the server again for the second download. Loading the same URL in
        // the current tab raises the confirm dialog again, this time saved as cancelled.bin.
        main.loadUrlInCurrentTab(url, false)
        confirmBuiltIn("cancelled.bin")
        waitUntil { task()?.let { DownloadManager2.getDownloadedLength(it) } ?: 0 > 0 }
        val second = task()!!.destinationFile
        // The row's button cancels: the task must be gone from Realm and the partly written file
        // deleted after one idle.
        row().button.performClick()
        idle()
        assertEquals(null, task())
        assertFalse(second.exists())
    }

    /** The page's script made a blob (URL.createObjectURL) and its link navigates to it; the user saves it under [name]. */
    private fun saveBlob(type: String, text: String, name: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(BrowserActivity::class.java, firstRun()).setup().get()
        idle()
        val blob = "blob:http://127.0.0.1:${server.address.port}/3f2a"
        J.Engine.registerBlob(blob, type, text.toByteArray())
        // Navigating the current tab to the blob URL is what raises the download dialog that
        // confirmBuiltIn answers.
        main.loadUrlInCurrentTab(blob, false)
        confirmBuiltIn(name)
    }

    @Test
    fun aBlobThePageHandsOverIsSavedIntoTheDownloads() {
        val app = RuntimeEnvironment.getApplication()
        saveBlob("text/plain", "made by the page", "notes.txt")
        // The saved file is announced (the Added dialog, whose View opens the downloads' completed page).
        val added = { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == app.getString(R.string.added) } }
        // The Added dialog is looked up among all shown dialogs by its title rather than taken as
        // the latest, so a dialog shown over it does not hide it.
        waitUntil { added() != null }
        assertEquals("made by the page", File(FolderSiteManager.downloadLocation, "notes.txt").readText())
        val task = AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst()!!
        // The task must record both the typed name and completion.
        assertEquals(listOf("notes.txt", true), listOf(task.fileName, task.completed))
        assertTrue(added() != null)
    }

    /** A blob of a type with no known extension keeps the extension of the name it is saved under. */
    @Test
    fun aBlobOfAnUnknownTypeKeepsItsNamesExtension() {
        saveBlob("application/x-report", "%PDF-1.4", "report.pdf")
        waitUntil { AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst()?.completed == true }
        // The name is checked both in the task and on disk.
        assertEquals("report.pdf", AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst()!!.fileName)
        assertEquals("%PDF-1.4", File(FolderSiteManager.downloadLocation, "report.pdf").readText())
    }

    /** A finished system download whose local URI is not a file URI: the downloads screen still opens, and its completion broadcast is taken. */
    @Test
    fun aFinishedSystemDownloadWithAContentUriStillOpensTheScreen() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(android.app.DownloadManager::class.java)!!
        // The destination is a content URI, not a file path. Robolectric's shadow then marks the
        // request successful without any transfer.
        val id = manager.enqueue(android.app.DownloadManager.Request(Uri.parse("http://127.0.0.1:${server.address.port}/files/report"))
            .setDestinationUri(Uri.parse("content://downloads/all_downloads/7")))
        org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowDownloadManager.ShadowRequest>(shadowOf(manager).getRequest(id))
            .status = android.app.DownloadManager.STATUS_SUCCESSFUL
        // A DownloadTask with the same taskId links the system download to the app's records
        // before the screen opens.
        AppUtils.getDefaultRealm().executeTransaction { it.insertOrUpdate(DownloadTask().apply { url = "http://127.0.0.1/files/report"; taskId = id }) }
        val hub = openFilesScreen()
        // The screen must still open, on page 2, although this task's URI is not a file URI.
        assertEquals(2, hub.segmentedControl.currentPage)
        // Its completion broadcast records the URI.
        hub.sendBroadcast(Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        // After the broadcast, the task's fileUri holds the content URI string unchanged.
        assertEquals("content://downloads/all_downloads/7", AppUtils.getDefaultRealm().where(DownloadTask::class.java).findFirst()!!.fileUri)
    }
}
