/*
 * Fetches a blob URL through a tab's web view and copies the resulting XWalkBlobDownload into a
 * directory under a unique, byte-limited name. createBlobFileRequest chains two steps.
 * startBlobRequest gets the download from a native callback, and saveBlobToFile copies it on a
 * background thread and posts the result back to the main thread. Each stage holds requests only
 * weakly and checks isAlive, so a request that is gone gets its download closed and any written
 * file deleted.
 */
package alook.browser

import J.N
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import app.bridge.BlobDownloadCallback
import com.torbelix.xwalk.refactor.XWalkBlobDownload
import com.torbelix.xwalk.refactor.f_2
import app.file.getMimeType
import org.jetbrains.anko.doAsync
import kotlin.jvm.internal.Ref
import tabs.BrowserTab
import alook.browser.theme.NowRange
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/** Fetches XWalk blob downloads and saves them to files. */
object BlobDownloadHelper {
    /**
     * The background copy's results and startBlobRequest's early failures are posted here to reach
     * the main thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    fun createBlobFileRequest(
        activity: BaseBrowserActivity,
        url: String,
        tabRef: TabReference?,
        directory: File,
        name: String?,
        callback: ((Pair<File, String>?) -> Unit)?
    ): BlobFileRequest {
        val request = BlobResultRequest(activity, callback)
        // A null download is delivered as a null result at once. Otherwise the copy runs with
        // allowBin true, so image sniffing and .bin replacement can set the extension.
        startBlobRequest(request, url, tabRef) { pending, download ->
            if (download == null) {
                pending.deliverResult(null)
            } else {
                saveBlobToFile(pending, download, directory, name, true)
            }
        }
        return request
    }

    fun saveBlobToFile(
        request: BlobResultRequest<Pair<File, String>?>,
        download: XWalkBlobDownload,
        directory: File,
        name: String?,
        allowBin: Boolean
    ) {
        // A request that is already dead still owns the download, so the download is closed here
        // rather than leaked.
        if (!request.isAlive) {
            request.dispose()
            download.close()
            return
        }
        val requestRef = WeakReference(request)
        val cancelToken = request.handled
        doAsync {
            val result = writeBlobToFile(download, directory, name, allowBin, cancelToken)
            mainHandler.post {
                val livePending = requestRef.get()
                // With no live request the copied file has no owner, so it is deleted.
                if (livePending == null || !livePending.isAlive) {
                    result?.first?.delete()
                } else {
                    livePending.deliverResult(result)
                }
            }
        }
    }

    /**
     * Returns the new file and its mime type, or null on cancellation, I/O or security errors, or
     * a byte count other than download.e. The finally block then deletes the created file, and it
     * always closes the download.
     */
    private fun writeBlobToFile(
        download: XWalkBlobDownload,
        directory: File,
        name: String?,
        allowBin: Boolean,
        cancelToken: AtomicBoolean
    ): Pair<File, String>? {
        var result: Pair<File, String>? = null
        var file: File? = null
        return try {
            if (cancelToken.get()) {
                return null
            }
            val srcFile = File(download.b)
            val preserveInputExtension = allowBin
            // Parameters are dropped, e.g. "Image/PNG; q=1" becomes "image/png".
            val inMime = download.d.substringBefore(';').trim().lowercase(Locale.ROOT)
            val mime = if (preserveInputExtension) {
                // With allowBin only the image header is decoded. outMimeType stays null for
                // non-images, so the declared type is used next, then the file's own guess.
                BitmapFactory.Options().apply { inJustDecodeBounds = true }.let { opts ->
                    BitmapFactory.decodeFile(srcFile.absolutePath, opts)
                    opts.outMimeType
                } ?: inMime.ifEmpty {
                    srcFile.getMimeType()
                }
            } else {
                inMime.ifEmpty {
                    srcFile.getMimeType()
                }
            }
            val fileName = buildFileName(download, name, mime, preserveInputExtension)
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw IOException("Cannot create blob destination")
            }
            var destination = directory.uniqueFile(fileName)
            // createNewFile fails when the name exists, so names from uniqueFile are retried until
            // one is claimed atomically.
            while (!destination.createNewFile()) {
                destination = directory.uniqueFile(fileName)
            }
            file = destination
            var copied = 0L
            srcFile.inputStream().use { input ->
                destination.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var read: Int
                    while (true) {
                        // Checked before each 8 KiB read, so cancelling stops a large copy early.
                        // This return still runs finally, which deletes the partial file.
                        if (cancelToken.get()) {
                            return null
                        }
                        read = input.read(buffer)
                        if (read < 0) {
                            break
                        }
                        output.write(buffer, 0, read)
                        copied += read
                    }
                }
            }
            if (cancelToken.get() || copied != download.e) {
                null
            } else {
                Pair(destination, mime).also { result = it }
            }
        } catch (_: IOException) {
            null
        } catch (_: SecurityException) {
            null
        } finally {
            if (result == null) {
                file?.delete()
            }
            download.close()
        }
    }

    /**
     * onElement receives the live request with the download, or with null when the tab's view, its
     * name or a usable dispatcher is missing.
     */
    fun <T> startBlobRequest(
        request: BlobResultRequest<T>,
        url: String,
        tabRef: TabReference?,
        onElement: (BlobResultRequest<T>, XWalkBlobDownload?) -> Unit
    ) {
        if (!request.isAlive) {
            request.dispose()
            return
        }
        val requestRef = WeakReference(request)
        // Downloads that arrive after the request died are closed instead of handed on.
        fun deliverIfAlive(download: XWalkBlobDownload?) {
            val live = requestRef.get()
            if (live == null || !live.isAlive) {
                download?.close()
            } else {
                onElement(live, download)
            }
        }
        val target = tabRef?.tabRef?.get() as BrowserTab?
        val view = target?.webView
        val txnId = tabRef?.name
        if (view == null || txnId.isNullOrEmpty()) {
            // Posted, so on this path onElement runs only after startBlobRequest has returned.
            mainHandler.post { deliverIfAlive(null) }
            return
        }
        // Shared with the callback. contentRef and requestId are stored only if it is still true
        // once the request is issued.
        val listenerOwner = Ref.BooleanRef()
        listenerOwner.element = true
        var requestId = 0L
        val callback = BlobDownloadValueCallback(listenerOwner, requestRef, onElement)
        f_2.e()
        val dispatcher = view.a
        if (dispatcher == null || dispatcher.f()) {
            callback.onReceiveValue(null)
        } else {
            NowRange.create()
            requestId = N._J_JOOO(
                0,
                dispatcher.w,
                url,
                txnId,
                BlobDownloadCallback(callback)
            )
        }
        if (listenerOwner.element) {
            request.contentRef = WeakReference(view)
            request.requestId = requestId
        }
    }

    /**
     * The base is cut so that it fits in 240 UTF-8 bytes together with the extension's bytes, and
     * the extension is appended afterwards so it is never cut.
     */
    fun buildFileName(
        download: XWalkBlobDownload,
        fileName: String?,
        mime: String,
        allowBin: Boolean
    ): String {
        // The name keeps its extension, e.g. "archive.tar.gz" gives rawExt "gz".
        val raw = truncateUtf8Bytes(
            240,
            (fileName ?: download.c)
                .sanitizeFileName()
                .trim()
        )
            .ifEmpty {
                // Used when the given or download name is empty after sanitizing and trimming.
                guessDownloadFileName(download.a, null, mime, download.c)
                    .sanitizeFileName()
            }
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
        val rawExt = File(raw).extension
        // The mime extension is used when the name has none, or, with allowBin, when it is bin or
        // maps to another type. E.g. "notes" with text/plain gives "notes.txt", and "photo.bin"
        // with image/png gives "photo.png".
        val candidate = if (
            !ext.isNullOrEmpty() &&
            (rawExt.isEmpty() ||
                    (allowBin &&
                            (rawExt == "bin" ||
                                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(rawExt.lowercase()) != mime)))
        ) {
            // Other mismatched endings stay and gain the new one, e.g. "a.dat" with image/png
            // becomes "a.dat.png".
            val name = if (allowBin && rawExt == "bin") File(raw).nameWithoutExtension else raw
            "$name.$ext"
        } else {
            raw
        }
        val normalizedExt = File(candidate).extension
        val suffix = if (normalizedExt.isEmpty()) {
            ""
        } else {
            ".$normalizedExt"
        }
        val base = File(candidate).nameWithoutExtension
        // E.g. ".png" takes 4 bytes, leaving 236 for the base.
        return truncateUtf8Bytes(240 - suffix.toByteArray().size, base) + suffix
    }
}
