/*
 * Turns download events from a BrowserTab's web view into DownloadInfo records, handed to the
 * tab's listener through onTabSecurityChanged. The tab is held weakly; once it is gone, events are
 * dropped and blob results are closed. For ordinary downloads it builds the request headers:
 * cookies for the URL and the referer, the user agent, and a referer. When the page reports
 * about:blank, that referer is taken from the tab's last URL or its parent tab. It may also take
 * the file name from form post data when that data is not UTF-8.
 */
package tabs

import alook.browser.Dimens
import android.content.Context
import app.bridge.DownloadCallback
import app.midi.FileUtils
import com.torbelix.xwalk.refactor.XWalkBlobDownload
import com.torbelix.xwalk.refactor.XWalkContent
import com.torbelix.xwalk.refactor.f_2
import alook.browser.theme.IoHelper
import java.lang.ref.WeakReference
import java.nio.charset.Charset

class WebDownloadListener(ref: WeakReference<BrowserTab>, context: Context) : DownloadCallback() {
    /**
     * A collected tab makes get() return null, and every handler then stops early.
     */
    val tabRef = ref

    override fun onUrl(url: String) {
        val tab = tabRef.get() ?: return
        tab.listener?.onTabCreated(tab)
    }

    override fun onBlobDownload(result: XWalkBlobDownload) {
        val tab = tabRef.get()
        val listener = tab?.listener
        // With no tab or listener, nobody will take the blob result, so it is closed here.
        if (tab == null || listener == null) {
            result.close()
            return
        }
        val fileName = Dimens.guessDownloadFileName(result.url, null, result.d, result.suggestedName)
        // Blob downloads carry no headers or disposition; result.d and result.e fill the same
        // slots as mimeType and contentLength below.
        val info = DownloadInfo(result.url, emptyMap(), null, result.d, result.e, fileName)
        info.blobDownload = result
        listener.onTabSecurityChanged(tab, info)
    }

    override fun onDownloadStart(
        url: String,
        referrer: String,
        userAgent: String,
        contentDisposition: String?,
        suggestedFileName: String?,
        mimeType: String?,
        contentLength: Long,
        postData: CharArray?,
        downloadReferrer: String?,
        blobUserAgent: String?,
        blobBytes: ByteArray?
    ) {
        val tab = tabRef.get() ?: return
        // Cookies are looked up only when Dimens.ioHelper is set; otherwise, or when none are
        // found, they are the empty string.
        var cookies = if (Dimens.ioHelper != null) {
            IoHelper.toUrlString(url)
        } else {
            null
        } ?: ""
        var resolvedReferer = referrer
        // An about:blank referrer is replaced by the tab's last known URL, unless that URL is
        // empty or is the download URL itself.
        val aboutBlank = referrer == "about:blank"
        if (aboutBlank) {
            val lastUrl = tab.lastKnownUrl
            if (!lastUrl.isNullOrEmpty() && lastUrl != url) {
                resolvedReferer = lastUrl
            } else {
                // Without own history, fall back to the page of the tab that opened this one
                val view = tab.webView
                var noHistory = false
                if (view != null) {
                    var hasHistory = false
                    // hasHistory stays false when view.a is null or content.f() returns true.
                    if (view.a != null) {
                        f_2.e()
                        val content: XWalkContent = view.a
                        if (!content.f()) {
                            hasHistory = content.r.b()
                        }
                    }
                    noHistory = !hasHistory
                }
                if (noHistory) {
                    val currentView = tab.webView
                    // The parent's URL is used only when c() is false on the tab's view. A missing
                    // parent leaves the referer empty, so no Referer header is sent.
                    if (currentView != null && !currentView.c()) {
                        resolvedReferer = tab.parentTab?.get()?.lastKnownUrl ?: ""
                    }
                }
            }
        }
        // The referer's cookies go before the URL's, joined without a space. For example, "r=1"
        // and "u=2" become "r=1;u=2", and duplicate names are kept.
        if (resolvedReferer.length > 0) {
            val refCookies = (if (Dimens.ioHelper == null) null else IoHelper.toUrlString(resolvedReferer)) ?: ""
            if (refCookies.length > 0) {
                if (cookies.isEmpty()) {
                    cookies = refCookies
                } else {
                    cookies = refCookies + ";" + cookies
                }
            }
        }
        var decodedDisposition = contentDisposition
        // Each char keeps only its low 8 bits as a byte. NULs become newlines so that the split on
        // "\n" below ends the header line.
        if (postData != null && postData.isNotEmpty()) {
            val bytes = ByteArray(postData.size)
            for (i in 0 until bytes.size) {
                var ch = postData[i]
                if (ch == '\u0000') {
                    ch = '\n'
                }
                bytes[i] = ch.code.toByte()
            }
            try {
                val encoding = FileUtils.detectCharset(bytes.size, bytes)
                // Only data detected as something other than UTF-8 is searched; for UTF-8 data the
                // given disposition is kept.
                if (encoding != "UTF-8") {
                    val charset = Charset.forName(encoding)
                    val decoded = String(bytes, charset)
                    val parts = decoded.split("Content-Disposition", ignoreCase = true)
                    // Requires exactly one "Content-Disposition" in the data. The text after it,
                    // up to the line end, is kept from "attachment" onward if it mentions
                    // filename. For example, "Content-Disposition: attachment; filename=a.txt\n"
                    // yields "attachment; filename=a.txt".
                    if (parts.size == 2) {
                        val line = parts[1].split("\n")[0]
                        val attachment = line.indexOf("attachment")
                        if (attachment != -1) {
                            val candidate = line.substring(attachment)
                            if (candidate.contains("filename")) {
                                decodedDisposition = candidate
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Keep the given disposition when the data cannot be decoded
            }
        }
        // The Cookie header is always present, even when its value is empty.
        val headers = mutableMapOf(
            "Cookie" to cookies,
            "User-Agent" to userAgent
        )
        if (resolvedReferer.length > 0) {
            headers["Referer"] = resolvedReferer
        }
        val fileName = Dimens.guessDownloadFileName(url, decodedDisposition, mimeType, suggestedFileName ?: "")
        val info = DownloadInfo(url, headers, decodedDisposition, mimeType, contentLength, fileName)
        // downloadReferrer, blobUserAgent and blobBytes are passed through unchanged.
        info.referrer = downloadReferrer
        info.userAgent = blobUserAgent
        info.blobBytes = blobBytes
        tab.listener?.onTabSecurityChanged(tab, info)
    }
}
