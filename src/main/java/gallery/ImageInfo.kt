package gallery

import alook.browser.TabReference

/**
 * One image of a page (or a local file) as the gallery, the page-images screen and the save
 * helpers see it: where it loads from, the request headers and title that go with it, the sizes
 * the page reported, and the rectangle the gallery animates it from.
 */
open class ImageInfo(val url: String, val headers: Map<String, String> = emptyMap(), val title: String? = null) {
    constructor(url: String, title: String?, headers: Map<String, String>) : this(url, headers, title)

    /** The tab and frame document the image came from, for blob: images. */
    var tabRef: TabReference? = null
    var blobSource: TabReference?
        get() = tabRef
        set(value) { tabRef = value }
    var mimeType: String? = null
    var displayWidth = 0.0
    var displayHeight = 0.0
    /** The image's own size in pixels (0 when the page did not report it). */
    @JvmField var width = 0
    @JvmField var height = 0
    var naturalWidth: Int
        get() = width
        set(value) { width = value }
    var naturalHeight: Int
        get() = height
        set(value) { height = value }
    var fromLeft = 0f
    var fromTop = 0
    var fromRight = 0
    var fromBottom = 0

    val referer: String? get() = headers["Referer"]
    val name: String? get() = title

    // The names the gallery view uses.
    val source: String get() = url
    val postData: String? get() = title
    val loadType: Boolean get() = true
    val imageWidth: Int get() = naturalWidth
    val imageHeight: Int get() = naturalHeight
    val thumbX: Float get() = fromLeft
    val thumbY: Float get() = fromTop.toFloat()
    val thumbWidth: Int get() = fromRight - fromLeft.toInt()
    val thumbHeight: Int get() = fromBottom - fromTop

    override fun equals(other: Any?) = other is ImageInfo && other.url == url && other.title == title
    override fun hashCode() = url.hashCode() * 31 + (title?.hashCode() ?: 0)
}

/** A local image file shown in the gallery (path and title), or a page image under this name. */
class ImageItem : ImageInfo {
    constructor(path: String, title: String?) : super(path, emptyMap(), title)
    constructor(url: String, headers: Map<String, String>, title: String?) : super(url, headers, title)
}

typealias ImageModel = ImageInfo
