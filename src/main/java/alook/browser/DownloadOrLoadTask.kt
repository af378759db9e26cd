/*
 * Starts a download for a URL from a tab. blob: URLs are fetched first behind a cancellable
 * progress display, and BlobDownloadCallback opens the dialog once the fetch returns. All other
 * URLs go straight to the download dialog with Cookie and User-Agent headers.
 */
package alook.browser

import tabs.BrowserTab
import tabs.DownloadInfo
import tabs.PageElements

class DownloadOrLoadTask(
    private val url: String,
    private val activity: BrowserActivity,
    private val tab: PageElements,
    private val webView: BrowserTab
) : () -> Unit {
    override fun invoke() {
        if (url.startsWith("blob:")) {
            ViewUtils.showDefaultProgress(activity, messageRes = R.string.loading___).apply {
                val request = BlobResultRequest(activity, BlobDownloadCallback(activity, webView))
                BlobFetcher.fetch(request, url, tab.blobSource, DefaultBlobHandler)
                // Cancelling the progress display cancels the pending blob request.
                setCancellable(CancelRequestListener(request))
            }
        } else {
            // The Cookie value is empty when there is no app controller or no cookie for the URL.
            val headers = Pair("Cookie", Dimens.appController?.getCookie(url) ?: "")
            var userAgent: String? = webView.webView?.userAgentString

            // User-Agent fallback order: the tab's web view, then the stored mobile agent, then
            // the default agent, then a fixed string.
            if (userAgent == null) {
                userAgent = UserAgentHolder.mobileUserAgent

                if (userAgent.isNullOrEmpty()) {
                    userAgent = UserAgentHolder.defaultUserAgent ?: "Mozilla/5.0 (Linux; Android 8.0.0; Pixel 2 XL Build/OPD1.170816.004) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/131.0.6778.200 Mobile Safari/537.36"
                }
            }

            val headersSecond = Pair("User-Agent", userAgent)
            val headersToUse = mapOf(headers, headersSecond)
            // Mime type, length and file name start unknown: null, 0 and empty.
            activity.showDownloadDialog(webView, DownloadInfo(url, headersToUse, null, null, 0L, ""))
        }
    }
}
