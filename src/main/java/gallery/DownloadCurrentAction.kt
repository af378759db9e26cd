/*
 * Reloads the gallery's current image through the host activity, passing its source, headers, post
 * data and load type with a false first flag; the Int argument is ignored.
 */
package gallery

/**
 * 按当前图片的地址、请求头和参数加载图片
 */
class DownloadCurrentAction(private val gallery: GalleryView) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        val item = gallery.items[gallery.currentPosition]
        gallery.hostActivity?.loadImageSource(
                false,
                item.source,
                item.headers,
                item.postData,
                item.loadType,
                null
        )
    }
}
