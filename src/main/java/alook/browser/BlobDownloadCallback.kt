/*
 * Handles the result of a blob fetch. A null result shows a download-failed error; otherwise the
 * progress display is dismissed and a download dialog opens for the blob with a guessed file name.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkBlobDownload
import tabs.BrowserTab
import tabs.DownloadInfo

class BlobDownloadCallback(private val activity: BrowserActivity, private val callback: BrowserTab) : (XWalkBlobDownload?) -> Unit {
    override fun invoke(download: XWalkBlobDownload?) {
        if (download == null) {
            ViewUtils.showErrorResId(activity, R.string.download_failed)
        } else {
            ViewUtils.dismissCurrentProgress(activity)
            val url = download.url

            // The blob's suggested name is passed as the content disposition, while suggestedName
            // is left empty.
            val fileName = Dimens.guessDownloadFileName(
                url = download.url,
                suggestedName = "",
                mimeType = download.mimeType,
                contentDisposition = download.suggestedName
            )

            val info = DownloadInfo(url, emptyMap(), null, download.mimeType, download.contentLength, fileName)
            info.blobDownload = download
            activity.showDownloadDialog(callback, info)
        }
    }
}
