/*
 * Downloads one task either as a single stream or as threadCount byte ranges fetched in parallel
 * into per-index chunk files, then joins the chunks into the destination file. startDownload
 * enqueues the requests; each async callback streams its body into its chunk file, retries or
 * resumes on failure, and calls onChunkComplete. onChunkComplete counts finished chunks under the
 * lock and notifies the listener once all are in. The failed and cancelled flags are shared by
 * every running request and stop all copy loops, and reportError sets failed and cancels every
 * call on the shared client.
 */
package app.download

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
import alook.browser.UserAgentHolder
import app.data.DownloadTask
import app.glide.HttpClientFactory
import app.settings.actions.BrowserPrefs as ZoomTable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.jetbrains.anko.runOnUiThread
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.Locale

/**
 * Handles segmented downloading of a single file using multiple threads.
 * Supports:
 * - Thread count from settings.
 * - Resuming individual segments using bufferSize backtracking.
 * - Single-stream download if the server doesn't support Range.
 */
class SegmentDownloader(val model: DownloadTask, val listener: DownloadListener2, var resumeEnabled: Boolean) {
    /**
     * Delegates to the resumeEnabled property reference, so reads and writes under this name go to
     * the same value.
     */
    @get:JvmName("resumeEnabledFlag") @set:JvmName("assignResumeEnabled") var isResumeEnabled: Boolean by ::resumeEnabled
    fun applyHeaders(request: Request.Builder) = addHeaders(request)
    val task get() = model
    /**
     * Default only; init replaces it with the saved downloadThreadCount setting, which defaults to
     * 5, and chunk sizes, range bounds and the completion count all depend on it.
     */
    var threadCount: Int = 8
    val bufferSize = 8192
    val client: OkHttpClient
    /**
     * Guards finishedCount, restarting and the chunk merge, since OkHttp runs the callbacks for
     * different chunks on dispatcher threads.
     */
    val lock = Any()
    /**
     * Chunks finished in the current attempt; it is only changed while holding lock.
     */
    var finishedCount = 0
    var failed = false
    var cancelled = false
    /**
     * Set by the first chunk that gives up after its retries, so later failing chunks don't
     * schedule a second restart.
     */
    var restarting = false
    var downloadedBytes: Long = 0L
    /**
     * HTTP error retries used so far, keyed by chunk index; each index gets two retries.
     */
    val retryCounts = hashMapOf<Int, Int>()

    init {
        ZoomTable.zoomLevels
        threadCount = AppUtils.getInt2("downloadThreadCount", 5)
        client = HttpClientFactory.newBuilder(threadCount).build()
    }

    /**
     * Copies the task's own headers first and records their names in lower case, so each default
     * below is added only when the task didn't set that header in any case; a task header
     * "user-agent" suppresses the default User-Agent.
     */
    fun addHeaders(request: Request.Builder) {
        val userHeaders = model.requestHeaders
        val existing = HashSet<String>(userHeaders.size)
        for ((key, value) in userHeaders) {
            request.addHeader(key, value)
            existing.add(key.lowercase(Locale.ROOT))
        }

        if (!existing.contains("user-agent")) {
            val ua = UserAgentHolder.defaultUserAgent ?: "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36"
            request.addHeader("User-Agent", ua)
        }
        if (!existing.contains("accept")) request.addHeader("Accept", "*/*")
        if (!existing.contains("accept-language")) request.addHeader("Accept-Language", "zh-Hans-CN;q=1.0, en-CN;q=0.9")
    }

    /**
     * Requests are enqueued, so this returns before any data arrives; ranged mode launches one
     * request per chunk index, otherwise the whole body is fetched as chunk 0.
     */
    fun startDownload(serverSupportsRanges: Boolean) {
        if (serverSupportsRanges) {
            // Reset before any chunk starts, so completions from an earlier attempt don't count
            // toward this one.
            synchronized(lock) { finishedCount = 0 }
            for (i in 0 until threadCount) {
                downloadChunk(index = i, isSegmented = true)
            }
        } else {
            // With resume off, the full-size shortcut and the backtracking in downloadChunk are
            // skipped for the single stream.
            resumeEnabled = false
            downloadChunk(index = 0, isSegmented = false)
        }
    }

    fun downloadChunk(index: Int, isSegmented: Boolean) {
        try {
            val file = model.getFileForIndex(index)
            val totalSize = model.size
            // Each chunk gets totalSize / threadCount bytes and the last also takes the remainder:
            // 1000003 bytes over 5 threads gives four chunks of 200000 and a last one of 200003.
            val baseChunkSize = totalSize / threadCount
            val expectedChunkSize = if (index == threadCount - 1) baseChunkSize + (totalSize % threadCount) else baseChunkSize

            // A chunk file already at its full expected size counts as finished without a request.
            if (resumeEnabled && file.length() == expectedChunkSize) {
                onChunkComplete(isSegmented)
                return
            }

            val request = Request.Builder()
            request.url(model.url)
            addHeaders(request)

            var startByte: Long = 0
            var backTrackedLength: Long = 0
            var endByte: Long = -1

            // Resume fetches the last bufferSize bytes on disk again rather than keeping the
            // file's tail; chunk 2 of 200000-byte chunks holding 50000 bytes gives
            // backTrackedLength 41808 and Range bytes=441808-599999, while the last chunk's range
            // stays open-ended.
            if (resumeEnabled && file.exists() && file.length() > bufferSize) {
                backTrackedLength = file.length() - bufferSize
                val originalStart = index * baseChunkSize
                startByte = originalStart + backTrackedLength
                if (index != threadCount - 1) {
                    endByte = (index + 1) * baseChunkSize - 1
                }
                val rangeValue = "bytes=$startByte-" + if (endByte == -1L) "" else "$endByte"
                request.addHeader("Range", rangeValue)
            } else if (isSegmented) {
                startByte = index * baseChunkSize
                if (index != threadCount - 1) {
                    endByte = (index + 1) * baseChunkSize - 1
                }
                val rangeValue = "bytes=$startByte-" + if (endByte == -1L) "" else "$endByte"
                request.addHeader("Range", rangeValue)
            }

            val dataToPost = model.outputFile
            // A task whose outputFile.referrer is "POST" sends that object's userAgent value as
            // Content-Type and its blobBytes as the body.
            if (dataToPost != null && dataToPost.referrer == "POST") {
                val contentType = dataToPost.userAgent ?: ""
                if (contentType.isNotEmpty()) request.addHeader("Content-Type", contentType)
                val postDataValue = dataToPost.blobBytes
                var body: RequestBody? = null
                if (postDataValue != null) {
                    var mediaType: MediaType? = null
                    // An unparsable content type leaves mediaType null, so the body goes out
                    // without a media type.
                    try { mediaType = contentType.toMediaTypeOrNull() } catch (_: IllegalArgumentException) {}
                    body = postDataValue.toRequestBody(mediaType)
                }
                request.method("POST", body)
            }

            val call = client.newCall(request.build())

            // Runs on an OkHttp dispatcher thread and captures this attempt's index, file,
            // startByte and backTrackedLength.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    if (!failed && !cancelled) reportError(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val errorCode = response.code
                    if (errorCode >= 400) {
                        // Error statuses are retried twice per chunk; a segmented retry turns
                        // resume on, so the new request continues from what the chunk file already
                        // holds.
                        val currentRetries = retryCounts[index] ?: 0
                        if (currentRetries < 2) {
                            retryCounts[index] = currentRetries + 1
                            resumeEnabled = isSegmented
                            downloadChunk(index, isSegmented)
                            return
                        } else if (isSegmented && threadCount > 1) {
                            // Once retries are spent in ranged mode with several threads, only the
                            // first chunk to get here proceeds: it sets failed to stop the other
                            // copy loops, cancels every call, and posts InitTask with this
                            // downloader after 100 ms on the UI thread.
                            synchronized(lock) { 
                                if (restarting) return
                                restarting = true
                            }
                            failed = true
                            client.dispatcher.cancelAll()
                            AppUtils.getAppContext().runOnUiThread { 
                                alook.browser.Dimens.postDelayed2(
                                    100L,
                                    InitTask(this@SegmentDownloader)
                                ) 
                            }
                            return
                        }
                        
                        // All other error cases end the download with the localized text for a
                        // known status followed by the code, such as 404 giving its text plus
                        // "(404)"; unlisted statuses use unknown_error.
                        val errorMessage = mapOf(
                            400 to R.string.code_400,
                            401 to R.string.code_401,
                            403 to R.string.code_403,
                            404 to R.string.code_404,
                            429 to R.string.code_429,
                            500 to R.string.code_500,
                            503 to R.string.code_503
                        )[errorCode] ?: R.string.unknown_error
                        
                        reportError(Exception("${Dimens.getStringRes(errorMessage)} ($errorCode)"))
                        return
                    }

                    var inputStream: InputStream? = null
                    var randomAccessFile: RandomAccessFile? = null
                    var wroteData = false
                    var caughtExc: Exception? = null
                    // Each field is set to null after closing, so the later call from the finally
                    // block does nothing.
                    fun closeResources() {
                        inputStream?.close()
                        inputStream = null
                        randomAccessFile?.close()
                        randomAccessFile = null
                    }

                    try {
                        val body = response.body!!
                        inputStream = body.byteStream()
                        val buffer = ByteArray(bufferSize)
                        // A single stream takes its size from this response, and OkHttp reports -1
                        // when the length is unknown.
                        if (!isSegmented) model.size = body.contentLength()
                        // "rw" mode opens the chunk file at offset 0 without truncating it, so
                        // writes start at the beginning unless the seek below runs.
                        randomAccessFile = RandomAccessFile(file, "rw")

                        // Continue at the backtracked position if the server honoured the requested start
                        if (resumeEnabled && backTrackedLength > 0) {
                            val contentRange = response.header("Content-Range", null)
                            if (contentRange != null && contentRange.contains(startByte.toString())) {
                                randomAccessFile!!.seek(backTrackedLength)
                            }
                        }

                        while (true) {
                            // Checked once per buffer, so a cancel or another chunk's failure
                            // stops this copy within one read.
                            if (cancelled || failed) { 
                                closeResources()
                                return 
                            }
                            val bytesRead = inputStream!!.read(buffer)
                            if (bytesRead == -1) break
                            // Counts every byte received, including a backtracked tail that is
                            // fetched again on resume.
                            model.progressBytes += bytesRead.toLong()
                            downloadedBytes += bytesRead.toLong()
                            randomAccessFile!!.write(buffer, 0, bytesRead)
                            if (!wroteData && bytesRead > 0) wroteData = true
                        }

                        body.close()
                        closeResources()
                        onChunkComplete(isSegmented)
                        return
                    } catch (e: Exception) {
                        caughtExc = e
                    } finally {
                        closeResources()
                        // A cancel deletes all chunk files, starting at index 0.
                        if (cancelled) deleteChunksFrom(0)
                    }

                    // Only the catch path reaches this point, because the normal and cancel paths
                    // return inside try, so caughtExc is set. A ranged chunk that wrote any data
                    // restarts with resume on and doesn't use up retryCounts; anything else ends
                    // the download.
                    if (!failed && !cancelled) {
                        if (isSegmented && wroteData) {
                            resumeEnabled = true
                            downloadChunk(index, true)
                        } else {
                            reportError(caughtExc!!)
                        }
                    }
                }
            })

        } catch (e: Exception) { reportError(e) }
    }

    /**
     * A single stream finishes on its first call, while ranged mode waits until all threadCount
     * chunks have reported.
     */
    fun onChunkComplete(isSegmented: Boolean) {
        synchronized(lock) {
            finishedCount++
            if (!isSegmented || finishedCount == threadCount) {
                // Append the other segments to the destination file
                if (isSegmented) {
                    // Segment 0 is not copied here; chunks 1 and up are appended in index order to
                    // the destination file, which is opened in append mode, and each chunk file is
                    // deleted after its copy.
                    val out = FileOutputStream(model.getDestinationFile(), true)
                    for (i in 1 until threadCount) {
                        val chunk = model.getFileForIndex(i)
                        val inp = FileInputStream(chunk)
                        inp.copyTo(out)
                        inp.close()
                        chunk.delete()
                    }
                    out.close()
                }
                // The listener is called on the UI thread, just as reportError does.
                AppUtils.getAppContext().runOnUiThread { listener.onComplete2(model) }
            }
        }
    }

    /**
     * Sets failed before cancelling, so copy loops and the onFailure callbacks of cancelled calls
     * don't report a second error; the message passed on may be null.
     */
    fun reportError(e: Exception) {
        failed = true
        client.dispatcher.cancelAll()
        AppUtils.getAppContext().runOnUiThread { listener.onError2(model, e.localizedMessage) }
    }

    /**
     * Deletes the chunk files for indexes startIndex through threadCount - 1.
     */
    fun deleteChunksFrom(startIndex: Int) {
        for (i in startIndex until threadCount) model.getFileForIndex(i).delete()
    }
}
