/*
 * Handles the reply to a size probe and starts the real download, storing the reported length on
 * the task and calling startDownload in ranged or single-stream mode. Network or parsing failures
 * fall back to a single stream unless the download already failed or was cancelled.
 */
package app.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class RangeProbeCallback(val downloader: SegmentDownloader) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        if (!downloader.failed && !downloader.cancelled) downloader.startDownload(serverSupportsRanges = false)
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            downloader.model.size = response.body?.contentLength() ?: -1L
            // Ranged mode needs a Content-Range containing "1-"; the size then gets one byte
            // added, and sizes up to bufferSize times threadCount (40960 bytes at 5 threads) still
            // go single-stream.
            var supportsRanges = response.header("Content-Range", null)?.contains("1-") == true
            if (supportsRanges) {
                downloader.model.size += 1
                if (downloader.model.size <= (downloader.bufferSize * downloader.threadCount)) {
                    supportsRanges = false
                }
            }
            response.body?.close()
            downloader.startDownload(supportsRanges)
        } catch (e: Exception) {
            if (!downloader.failed && !downloader.cancelled) downloader.startDownload(serverSupportsRanges = false)
        }
    }
}
