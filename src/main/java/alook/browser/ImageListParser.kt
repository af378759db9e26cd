/*
 * Collects image lists that pages report frame by frame and turns each JSON report into ImageInfo
 * records. Each record carries request headers, optional size metadata and a TabReference. A
 * report is accepted once per frame key. Main-frame images replace mainImages and may update
 * pageTitle, while images from other frames are appended to frameImages. imageCount starts at 1
 * and grows by the child frame count of each accepted report.
 */
package alook.browser

import common.optIntOrNull
import common.optJSONArrayOrNull
import common.optStringOrNull
import gallery.ImageInfo
import org.json.JSONArray
import org.json.JSONObject
import tabs.BrowserTab
import java.util.ArrayList
import java.util.HashSet
import java.util.UUID
import kotlin.math.max

internal class ImageListParser(
    tab: BrowserTab, pageUrl: String?,
    callback: (
        MutableList<ImageInfo>, String?
    ) -> Unit
) {
    /**
     * tab
     */
    val tab: BrowserTab

    /**
     * pageUrl
     */
    val pageUrl: String?

    /**
     * callback
     */
    val callback: (
        MutableList<ImageInfo>, String?
    ) -> Unit

    /**
     * mainImagesLoaded
     */
    var mainImagesLoaded: Boolean = false

    /**
     * requestId
     */
    val requestId: String = UUID.randomUUID().toString()

    /**
     * Starts as the host of pageUrl and is replaced by a non-empty title from a main-frame report.
     */
    var pageTitle: String?

    var mainImages: List<ImageInfo> = emptyList()

    /**
     * Holds images from non-main frames, in the order their reports were accepted.
     */
    val frameImages: ArrayList<ImageInfo> =
        ArrayList<ImageInfo>()

    /**
     * Holds the frame keys already handled; a repeated key makes addImages return without changes.
     */
    val seenFrameIds: HashSet<String> =
        HashSet<String>()

    /**
     * For example, accepted reports with child counts 2 and 0 leave it at 3.
     */
    var imageCount = 1

    init {
        this.tab = tab
        this.callback = callback
        this.pageUrl = pageUrl
        // parseUri's result is asserted non-null, so a pageUrl that fails to parse throws here. A
        // null pageUrl leaves the title null.
        pageTitle = if (pageUrl != null) {
            UrlUtils.parseUri(pageUrl)!!
                .host
        } else {
            null
        }
    }

    /**
     * imageJson must be non-null. The frame key is imageFrameID; a main frame without one uses
     * "__main__", and a non-main frame without one is ignored.
     */
    fun addImages(imageJson: JSONObject?, isMainFrame: Boolean) {
        val documentId: String?
        documentId = imageJson!!.optStringOrNull("imageFrameID")
        val requestKey: String
        if (documentId != null) {
            requestKey = documentId
        } else if (isMainFrame) {
            requestKey = "__main__"
        } else {
            return
        }
        // HashSet.add returns false for a key already present, so each frame key is processed at
        // most once.
        if (!seenFrameIds.add(requestKey)) {
            return
        }

        val currentCount: Int = this.imageCount
        var childFrameCount =
            imageJson.optIntOrNull("imageChildFrameCount")
        if (childFrameCount == null) {
            childFrameCount = 0
        }
        // A missing or negative count adds 0. For example, imageCount 1 with a count of 3 gives 4,
        // and with -2 it stays 1.
        this.imageCount = (currentCount + (if (childFrameCount < 0) 0 else childFrameCount))
        val pageTitle: String? = imageJson.optStringOrNull("title")
        // The "ua" and "referrer" strings feed buildRequestHeaders. The resulting headers are
        // shared by every image in this report.
        val cookie: String? = imageJson.optStringOrNull("ua")
        val imageRequestHeaders =
            Dimens.buildRequestHeaders(
                cookie,
                imageJson.optStringOrNull("referrer"),
                null, null, null
            )
        // Main frames read URLs from "bigImages", and other frames read them from "frameImages".
        val imageAttr = if (isMainFrame) "bigImages" else "frameImages"
        val imageMetadata: JSONObject? = imageJson.optJSONObject("imageMetadata")
        val contentDocumentId: String? =
            imageJson.optStringOrNull("documentId")
        // A missing documentId becomes an empty string. One TabReference is shared by all images
        // in the report.
        val tabRef = TabReference(
            tab, contentDocumentId ?: ""
        )
        val imageUrlArray: JSONArray? =
            imageJson.optJSONArrayOrNull(imageAttr)
        val imageUrls = ArrayList<String>()
        // If the array is missing, the report yields no images. It still counts as seen, and for a
        // main frame it still empties mainImages.
        if (imageUrlArray != null) {
            val length: Int = imageUrlArray.length()
            run {
                var i = 0
                while (i < length) {
                    imageUrls.add(imageUrlArray.getString(i))
                    i++
                }
            }
        }

        val imageInfos: MutableList<ImageInfo> =
            ArrayList<ImageInfo>(imageUrls.size)
        for (bigImage: String in imageUrls) {
            val imageInfo: ImageInfo = ImageInfo(
                bigImage, imageRequestHeaders, pageTitle
            )
            // Metadata entries are keyed by each image's URL.
            val metadata: JSONObject? = if (imageMetadata != null) {
                imageMetadata.optJSONObject(imageInfo.url)
            } else {
                null
            }
            if (metadata != null) {
                val displayWidth: Double = metadata.optDouble(
                    "displayWidth",
                    0.0
                )
                val displayHeight: Double = metadata.optDouble(
                    "displayHeight",
                    0.0
                )
                // Sizes are applied only when both display dimensions are finite and non-negative;
                // missing keys read as 0.0. Otherwise all four size fields are left unset.
                if (!displayWidth.isInfinite() && !displayWidth.isNaN() && !displayHeight.isInfinite() &&
                    !displayHeight.isNaN() && !(displayWidth < 0.0) && !(displayHeight < 0.0)
                ) {
                    imageInfo.displayWidth = displayWidth
                    imageInfo.displayHeight = displayHeight
                    val naturalWidth: Int = metadata.optInt(
                        "naturalWidth",
                        0
                    )
                    // Negative natural sizes are raised to 0; for example, -5 becomes 0.
                    imageInfo.naturalWidth = max(
                        naturalWidth.toDouble(),
                        0.0
                    ).toInt()
                    val naturalHeight: Int = metadata.optInt(
                        "naturalHeight",
                        0
                    )
                    imageInfo.naturalHeight = max(
                        naturalHeight.toDouble(),
                        0.0
                    ).toInt()
                }
            }
            imageInfo.tabRef = tabRef
            imageInfos.add(imageInfo)
        }
        // A main-frame report replaces mainImages outright. A null or empty title keeps the
        // previous pageTitle.
        if (isMainFrame) {
            mainImagesLoaded = true
            if (!pageTitle.isNullOrEmpty()) {
                this.pageTitle = pageTitle
            }
            mainImages = imageInfos
        } else {
            frameImages.addAll(imageInfos)
        }
    }
}
