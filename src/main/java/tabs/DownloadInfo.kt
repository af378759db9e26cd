package tabs

import com.torbelix.xwalk.refactor.XWalkBlobDownload

/**
 * Download detail info
 * @property url download url
 * @property headers request header info
 * @property contentDisposition Content-Disposition header value
 * @property mimeType Standard MIME type
 * @property contentLength file size
 * @property fileName Download file name
 * @property downloader select downloader
 * @property referrer source page
 * @property userAgent User Agent
 * @property blobBytes blob url content
 * @property blobDownload blob url download instance
 */
data class DownloadInfo(
    @JvmField val url: String,
    val headers: Map<String, String>,
    val contentDisposition: String?,
    val mimeType: String?,
    val contentLength: Long,
    @JvmField var fileName: String,
    @JvmField var downloader: String
) {
    /**
     * These fields are outside the primary constructor, so equals, hashCode, copy and toString
     * ignore them.
     */
    @JvmField var referrer: String? = null
    var userAgent: String? = null
    var blobBytes: ByteArray? = null
    @JvmField var blobDownload: XWalkBlobDownload? = null
    val name get() = fileName

    /**
     * Leaves downloader as an empty string; callers can assign it later.
     */
    constructor(
        url: String,
        headers: Map<String, String>,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long,
        fileName: String
    ) : this(url, headers, contentDisposition, mimeType, contentLength, fileName, "")
}
