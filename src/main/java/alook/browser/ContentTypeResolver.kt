/*
 * Runs on its own thread to probe a download URL and refine the DownloadTask before the download
 * goes on. It follows redirects, takes the first non-empty Content-Type, replaces a .bin file
 * extension with one guessed from the final URL and headers, and sets mediaType to 2 when the
 * guessed extension, the content type or the URL path points to an M3U8 playlist. The callback is
 * then posted to the UI thread whatever happened.
 */
package alook.browser

import app.data.DownloadTask
import alook.browser.theme.RedirectFetcher

class ContentTypeResolver(
    private val request: DownloadTask,
    private val activity: BaseBrowserActivity,
    private val callback: BaseBrowserActivity.MoveDownloadTask
) : Thread() {

    override fun run() {
        try {
            val userAgent = request.userAgent
            val fetchResult = RedirectFetcher.fetchWithRedirects(request.requestHeaders, 0, request.url)
            val responseHeaders = fetchResult.headers
            if (!responseHeaders.isNullOrEmpty()) {
                val contentTypeList = responseHeaders["Content-Type"]
                val firstContentType = contentTypeList?.firstOrNull { it.isNotEmpty() }
                val contentType = firstContentType ?: ""
                var fileName = request.fileName
                // Only a .bin name is renamed; for example, video.bin with a guessed name clip.mp4
                // becomes video.mp4, while a guess with no extension or ending in bin leaves
                // video.bin.
                if (fileName.endsWith(".bin")) {
                    val contentDisposition = responseHeaders["Content-Disposition"]
                    val disposition = contentDisposition?.firstOrNull()
                    val guessedName = Dimens.guessDownloadFileName(
                        fetchResult.url,
                        disposition,
                        contentType,
                        ""
                    )
                    val ext = UrlUtils.getFileExtension(guessedName)
                    if (ext.isNotEmpty() && ext != "bin") {
                        fileName = fileName.substringBeforeLast('.') + "." + ext
                    }
                    request.fileName = fileName
                    if (UrlUtils.isM3u8(ext)) {
                        request.mediaType = 2
                    }
                }
                val m3u8Types = listOf(
                    "application/vnd.apple.mpegurl",
                    "application/mpegurl",
                    "application/x-mpegurl",
                    "audio/mpegurl",
                    "audio/x-mpegurl"
                )
                for (type in m3u8Types) {
                    // This is a case-sensitive substring test, so a value such as
                    // application/x-mpegurl followed by a charset parameter still matches.
                    if (contentType.contains(type, false)) {
                        request.mediaType = 2
                        break
                    }
                }
                // The URL path is checked only while mediaType is still 1, so a task already set
                // to 2 is not revisited.
                if (request.mediaType == 1) {
                    val path = UrlUtils.parseUri(fetchResult.url).path
                    val ext = path?.let { UrlUtils.getFileExtension(it) }
                    if (UrlUtils.isM3u8(ext)) {
                        request.mediaType = 2
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This sits outside the try, so the callback runs even when the fetch or parsing threw,
        // leaving the task as far as it had been updated.
        activity.runOnUiThread { callback() }
    }
}
