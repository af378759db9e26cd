/*
 * Downloads an HLS stream into a local cache directory and writes a rewritten playlist that points
 * at the cached files. fetchPlaylist loads the start URL, follows the first variant of a master
 * playlist, then parses the media playlist into numbered init, key and segment URL maps while
 * building the rewritten lines in playlist. downloadPending then enqueues one request per item.
 * Each success or final failure bumps doneCount under lock and drops the item from its map. When
 * doneCount reaches totalCount, index.m3u8 is written and the listener is told on the UI thread; a
 * failed init file or too many failures cancel everything instead.
 */
package app.download

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.getStringRes
import alook.browser.isHttpScheme
import alook.browser.postToMainThread
import app.action.AsyncExecutor
import app.glide.HttpClientFactory
import app.data.DownloadTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.LinkedHashMap

class HlsCacheDownloader(val model: DownloadTask, val listener: DownloadListener3) {
    /** Completed segments */
    var doneCount = 0
    /** Total segments */
    var totalCount = 0
    /** Total bytes */
    var totalBytes = 0L
    /** Retry count */
    var retryCount = 0
    /**
     * Segment URLs keyed by their position in the playlist, which also names the local .ts file;
     * entries are removed as each item finishes or finally fails, so the map holds only pending
     * items.
     */
    var tsUrls = LinkedHashMap<Int, String>()
    /**
     * Key URLs keyed by order of appearance, which also names the local .key file.
     */
    var keyUrls = LinkedHashMap<Int, String>()
    /**
     * Init section URLs keyed by order of appearance, which also names the local .init file.
     */
    var initUrls = LinkedHashMap<Int, String>()
    /** #EXTM3U */
    val playlist = arrayListOf<String>()
    var client: OkHttpClient
    /**
     * Guards doneCount, the byte counters, playlist and the URL maps, which are touched from
     * OkHttp callback threads.
     */
    val lock = Any()
    var closed = false
    /**
     * Set by onSegmentFailed; callbacks that arrive after this are dropped without being counted.
     */
    var cancelled = false
    /** Total written bytes */
    var bytesWritten = 0L
    val cacheDir: String

    init {
        val builder = HttpClientFactory.newBuilder(8)
        client = builder.build()
        // Clear old cache files
        try {
            // Earlier cache contents for this task are removed so stale files with the same index
            // names can't mix into the new download; deletion errors are ignored and the directory
            // is recreated below.
            val startUrl = model.getCacheFile()
            startUrl.deleteRecursively()
            startUrl.delete()
        } catch (e: Exception) {}
        // Prepare cache files
        model.getCacheFile().apply {
            mkdirs()
            cacheDir = absolutePath
        }
    }

    /**
     * Enqueues init files, then keys, then segments; keys are copied to a list first because
     * callbacks of already enqueued requests may remove map entries while the loop is still
     * running.
     */
    fun downloadPending() {
        initUrls.keys.toList().forEach { index ->
            val url = initUrls[index] ?: return@forEach
            downloadFile(url, "$cacheDir/$index.init", index, initUrls, false)
        }
        keyUrls.keys.toList().forEach { index ->
            val url = keyUrls[index] ?: return@forEach
            downloadFile(url, "$cacheDir/$index.key", index, keyUrls, false)
        }
        tsUrls.keys.toList().forEach { index ->
            val url = tsUrls[index] ?: return@forEach
            downloadFile(url, "$cacheDir/$index.ts", index, tsUrls, false)
        }
    }

    fun downloadFile(url: String, path: String, index: Int, list: LinkedHashMap<Int, String>, retry: Boolean) {
        val request = Request.Builder().apply {
            url(url)
            model.requestHeaders.forEach { addHeader(it.key, it.value) }
        }.build()
        // A first failure re-enqueues the same request with retry set. A second one counts the
        // item as done, drops it from its map and hands the path to onSegmentFailed, so a failed
        // item still advances doneCount.
        val segmentRetry = { ex: Exception ->
            synchronized(lock) {
                if (retry) {
                    doneCount++
                    list.remove(index)
                    onSegmentFailed(this, path)
                } else {
                    // Retry once; a second failure is not retried
                    downloadFile(url, path, index, list, true)
                }
            }
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (cancelled || closed) return
                segmentRetry(e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (cancelled || closed) return@onResponse
                val code = response.code
                // HTTP status 400 and above goes through the same retry path as a network failure.
                if (code >= 400) return segmentRetry(java.lang.Exception("Error Code: $code"))
                synchronized(lock) {
                    try {
                        response.body!!.source().use { source ->
                            File(path).sink().use { dst ->
                                val buffer = Buffer()
                                var totalRead = 0L
                                var bytesRead = 0L
                                // Each pass reads up to 8192 bytes into buffer and writes only its
                                // completed segments, leaving a partial tail that is flushed after
                                // the loop.
                                while (source.read(buffer, 8192L).also { bytesRead = it } != -1L) {
                                    totalRead += bytesRead
                                    val emitComplete = buffer.completeSegmentByteCount()
                                    if (emitComplete > 0L) dst.write(buffer, emitComplete)
                                }

                                // Simple count
                                bytesWritten += totalRead
                                totalBytes += totalRead

                                val emitFinish = buffer.size
                                if (emitFinish > 0L) dst.write(buffer, emitFinish)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // Write errors are retried like request failures, unless the download has
                        // already stopped.
                        if (!cancelled && !closed) segmentRetry(e)
                        return
                    }
                    // Counting and removal happen under the same lock as finishIfComplete, so only
                    // the callback that brings doneCount up to totalCount sees them equal.
                    doneCount++
                    list.remove(index)
                    finishIfComplete()
                }
            }
        })
    }

    /**
     * For example, 1 init + 2 keys + 10 segments give totalCount 13, and the 13th success or final
     * failure writes the CRLF-joined playlist and reports completion.
     */
    fun finishIfComplete() {
        if (cancelled) return
        if (doneCount == totalCount) {
            File(model.getCacheFile(), "index.m3u8").writeText(playlist.joinToString("\r\n"))
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext()) {
                listener.onComplete(model)
            }
        }
    }

    /**
     * Get m3u8 video list files
     */
    fun fetchPlaylist(startUrl: String? = null) {
        try {
            // startUrl is passed only when recursing into a variant stream; otherwise the task's
            // own start URL is used.
            var m3u8Url = startUrl ?: model.startUrl
            val request = Request.Builder().apply {
                url(m3u8Url)
                model.requestHeaders.forEach { addHeader(it.key, it.value) }
            }.build()
            client.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    AppUtils.runOnUiThread { listener.onError(model, e.localizedMessage) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val contentText = response.body?.string()
                    // A body without "EXT" anywhere is rejected as not being a playlist.
                    if (contentText.isNullOrEmpty() || !contentText.contains("EXT")) {
                        AsyncExecutor.runOnUiThread(AppUtils.getAppContext()) {
                            listener.onError(model, getStringRes(R.string.parsing_failed) + "(EXT not found)")
                        }
                        return
                    }
                    // Uses the URL after redirects, so relative URIs resolve against where the
                    // playlist was actually served.
                    m3u8Url = response.request.url.toString()
                    // Play list (line break)
                    val linePlaylist = contentText.lines()
                    // Master playlist: load the first variant stream instead
                    linePlaylist.indices.forEach { i ->
                        val line = linePlaylist[i]
                        // The first variant wins: the line after its tag is fetched recursively,
                        // and the return leaves onResponse so the master playlist is not parsed as
                        // media.
                        if (!line.startsWith("#EXT-X-STREAM-INF")) return@forEach
                        val nextUrl = linePlaylist.getOrNull(i + 1)
                        if (nextUrl.isNullOrEmpty()) {
                            return AsyncExecutor.runOnUiThread(AppUtils.getAppContext()) {
                                listener.onError(model, getStringRes(R.string.parsing_failed) + "(Bandwidth URL not found)")
                            }
                        }
                        // Try again
                        return fetchPlaylist(nextUrl.resolveUrl(m3u8Url))
                    }
                    // Final download list
                    val finalTsUrlList = LinkedHashMap<Int, String>()
                    val finalKeyUrlList = LinkedHashMap<Int, String>()
                    val finalInitUrlList = LinkedHashMap<Int, String>()
                    // Captures the quoted URI attribute of an EXT-X-MAP tag.
                    val keyUriRegex = Regex("URI=\"([^\"]+)\"")
                    var tsIndex = 0
                    var keyIndex = 0
                    var i = 0
                    while (i < linePlaylist.size) {
                        val content = linePlaylist[i]
                        // For "#EXTINF:4.0," followed by "seg0.ts", the playlist gets the tag and
                        // "$cacheDir/0.ts", and finalTsUrlList[0] gets seg0.ts resolved against
                        // m3u8Url.
                        if (content.startsWith("#EXTINF")) {
                            playlist.add(content)
                            val fileName = "$cacheDir/$tsIndex.ts"
                            playlist.add(fileName)
                            // The segment URL line is consumed here
                            i++
                            if (i < linePlaylist.size) {
                                val segmentLine = linePlaylist[i]
                                // Here both this line and the one after it are passed over, and no
                                // URL is recorded for this index.
                                if (segmentLine.startsWith("#EXT-X-PRIVINF")) {
                                    i++
                                } else {
                                    finalTsUrlList[tsIndex] = segmentLine.resolveUrl(m3u8Url)
                                }
                            }
                            // tsIndex advances even without a recorded URL, keeping local file
                            // names in step with playlist order.
                            tsIndex++
                        } else if (content.startsWith("#EXT-X-MAP:")) {
                            val mapUri = keyUriRegex.find(content)
                            if (mapUri != null) {
                                val index = finalInitUrlList.size
                                finalInitUrlList[index] = mapUri.groupValues[1].resolveUrl(m3u8Url)
                                val range = mapUri.groups[1]!!.range
                                val path = "$cacheDir/$index.init"
                                // Splices the local path into the exact span of the quoted URI,
                                // keeping the tag's other attributes.
                                playlist.add(content.replaceRange(range.first, range.last + 1, path))
                            } else {
                                playlist.add(content)
                            }
                        } else if (content.startsWith("#EXT-X-KEY")) {
                            // Parse the address
                            val segments = content.split(",")
                            var keyUrl: String? = null
                            for (str in segments) {
                                // Only the first URI attribute is used; limit 2 keeps any '='
                                // inside the URL's query string.
                                if (str.trim().startsWith("URI").not()) continue
                                val keyUriSegments = str.split("=", limit = 2)
                                val keyUri = keyUriSegments.getOrNull(1)?.replace("\"", "")
                                if (!keyUri.isNullOrEmpty()) {
                                    // Replaces every occurrence of the raw URI text in the tag
                                    // line with the local key path.
                                    playlist.add(content.replace(keyUri, "$cacheDir/$keyIndex.key"))
                                    keyUrl = keyUri.resolveUrl(m3u8Url)
                                    finalKeyUrlList[keyIndex] = keyUrl
                                    keyIndex++
                                }
                                break
                            }
                            // A key tag without a usable URI is kept unchanged.
                            if (keyUrl.isNullOrEmpty()) playlist.add(content)
                        } else {
                            playlist.add(content)
                        }
                        i++
                    }
                    // 解析失败了，一个TS文件都没找到
                    if (finalTsUrlList.isEmpty()) {
                        AsyncExecutor.runOnUiThread(AppUtils.getAppContext()) {
                            listener.onError(model, getStringRes(R.string.parsing_failed) + "(Empty TS list)")
                        }
                        return@onResponse
                    }
                    keyUrls = finalKeyUrlList
                    tsUrls = finalTsUrlList
                    initUrls = finalInitUrlList
                    // Counts every item of all three maps, which downloadFile counts down one by
                    // one through doneCount.
                    totalCount = finalTsUrlList.size + finalKeyUrlList.size + finalInitUrlList.size
                    downloadPending()
                }
            })
        } catch (e: Exception) {
            postToMainThread { listener.onError(model, e.localizedMessage) }
        }
    }

    companion object {
        /**
         * Called with lock held. retryCount counts items that failed twice; an init file ends the
         * download at once, and otherwise the sixth such item does.
         */
        fun onSegmentFailed(downloader: HlsCacheDownloader, failedPath: String) {
            downloader.retryCount++
            if (failedPath.endsWith(".init") || downloader.retryCount > 5) {
                // Terminate everything
                downloader.cancelled = true
                downloader.client.dispatcher.cancelAll()
                return AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), TsErrorReporter(downloader))
            }
            // Remove the corresponding item
            val index = downloader.playlist.indexOf(failedPath)
            if (index != -1) {
                val prevLine = downloader.playlist.getOrNull(index - 1)
                if (!prevLine.isNullOrEmpty() && prevLine.startsWith("#EXTINF")) {
                    downloader.playlist.removeAt(index)
                    // The higher index is removed first so index - 1 still points at the EXTINF
                    // line.
                    downloader.playlist.removeAt(index - 1)
                }
            }
            // The failed item may have been the last pending one, so completion is checked here
            // too.
            downloader.finishIfComplete()
        }

        /**
         * Resolves a relative URL against the parent URL
         */
        fun String.resolveUrl(parentUrl: String): String {
            var tsUrl = this
            if (!tsUrl.isHttpScheme(false)) tsUrl = URL(URL(parentUrl), tsUrl).toString()
            return tsUrl
        }
    }
}
