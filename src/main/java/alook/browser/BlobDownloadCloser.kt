/*
 * Hands a blob download to a request and closes the download if the request does not take it.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkBlobDownload

object BlobDownloadCloser : (BlobResultRequest<XWalkBlobDownload?>, XWalkBlobDownload?) -> Unit {
    override fun invoke(request: BlobResultRequest<XWalkBlobDownload?>, download: XWalkBlobDownload?) {
        if (!request.deliverResult(download)) {
            download?.close()
        }
    }
}
