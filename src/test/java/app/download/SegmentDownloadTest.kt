/*
 * Runs DownloadManager2 against a local HttpServer that serves a 200,000-byte pattern in
 * 4,096-byte chunks, pausing 5 ms after each chunk and answering Range headers with 206 replies.
 * The listener installed in start() turns callbacks into strings in events. waitFor polls that
 * list while draining the main looper, so the assertions see the callbacks in the order they
 * arrived. One test pauses partway, resumes with a fresh task that shares the id, and compares the
 * file byte for byte; the other asks for a path the server has no context for and checks the
 * failure message.
 */
package app.download

import alook.browser.AppUtils
import android.app.Application
import android.os.Looper
import android.content.Context
import app.data.DownloadTask
import com.sun.net.httpserver.HttpServer
import downloads.downloadDir
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

/** The built-in downloader against a server on 127.0.0.1 that answers ranges slowly. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SegmentDownloadTest {
    /**
     * The byte at index i is i*31 mod 251, so index 9 holds 279-251 = 28; the period of 251 does
     * not divide the chunk or range sizes, so a range written at a shifted offset would fail
     * assertArrayEquals.
     */
    private val data = ByteArray(200_000) { (it * 31 % 251).toByte() }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val events = mutableListOf<String>()

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppUtils.appContext = app
        AppUtils.defaultPrefs = app.getSharedPreferences(app.packageName, Context.MODE_PRIVATE)
        server.createContext("/file.bin") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split("-")
            val from = range?.get(0)?.toInt() ?: 0
            val to = range?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.toInt() ?: (data.size - 1)
            if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${data.size}")
            // The declared length must match what the loop below writes, e.g. 79999 - 40000 + 1 =
            // 40,000 bytes for a 206 reply, or all 200,000 bytes with a 200 when no Range was
            // sent.
            exchange.sendResponseHeaders(if (range == null) 200 else 206, (to - from + 1).toLong())
            exchange.responseBody.use { out ->
                for (offset in from..to step 4096) {
                    // The last chunk is cut short by to + 1 - offset, so a range never writes past
                    // its end or past the array.
                    out.write(data, offset, minOf(4096, to + 1 - offset))
                    Thread.sleep(5)
                }
            }
        }
        // Without its own executor, HttpServer handles exchanges one at a time on its dispatcher
        // thread; the pool lets parallel range requests stream side by side.
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
        DownloadManager2.listener = object : DownloadListener {
            override fun onStart(model: DownloadTask?) {}
            override fun onProgress(model: DownloadTask?, progress: Long) {}
            override fun onSuccess(model: DownloadTask?) {}
            override fun onFailure(model: DownloadTask?) { events += "failed ${DownloadManager2.getMessage(model!!)}" }
            override fun onCancel(model: DownloadTask?) { events += "paused" }
            override fun onWait(model: DownloadTask?) { events += "done" }
        }
    }

    @After
    fun stop() {
        server.stop(0)
        DownloadManager2.listener = alook.browser.DownloadNotifier // the app's own, for the tests after
    }

    private fun task(path: String) = DownloadTask().apply {
        url = "http://127.0.0.1:${server.address.port}$path"
        type = 1
        file = File(downloadDir, path.substringAfterLast('/'))
    }

    /**
     * Times out silently after 20 seconds, leaving the assertions that follow to report the
     * missing event.
     */
    private fun waitFor(event: String) {
        val end = System.currentTimeMillis() + 20_000
        while (events.none { it.startsWith(event) } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aDownloadPausedAndResumedComesTogetherFromItsFiveRanges() {
        val task = task("/file.bin")
        DownloadManager2.startDownload(task, false)
        // This loop has no deadline; it waits until at least 40,000 of the 200,000 bytes have
        // arrived, so the pause lands mid-transfer.
        while (DownloadManager2.getDownloadedLength(task) < 40_000) Thread.sleep(10)
        DownloadManager2.pause(task)
        assertEquals(2, DownloadManager2.getStatus(task))
        // The resumed task is a new object that carries over only id, url, type and the
        // destination file, with the second argument true.
        DownloadManager2.startDownload(DownloadTask().apply { id = task.id; url = task.url; type = 1; file = task.destinationFile }, true)
        waitFor("done")
        // Requires exactly these two events in this order, so a failure, or a second pause or
        // completion, also breaks the test.
        assertEquals(listOf("paused", "done"), events)
        assertArrayEquals(data, task.destinationFile.readBytes())
        // After the merge, no part file for indices 1 to 4 may remain beside the destination.
        assertTrue((1 until 5).none { task.getFileForIndex(it).exists() })
    }

    @Test
    fun aMissingFileFailsWithItsStatusCode() {
        // No context matches /missing.bin, so HttpServer itself answers 404.
        DownloadManager2.startDownload(task("/missing.bin"), false)
        waitFor("failed")
        // single() also fails if anything other than exactly one event was recorded; the event
        // text is shown as the assertion message.
        assertTrue(events.single(), events.single().endsWith("(404)"))
    }
}
