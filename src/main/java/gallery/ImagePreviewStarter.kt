package gallery

import android.net.Uri
import com.github.piasy.biv.BigImageViewer

/** A while after the gallery opens, its other web images start downloading, so paging is quick. */
class ImagePreviewStarter(private val gallery: GalleryView) : () -> Unit {
    override fun invoke() {
        if (gallery.parent == null) return
        val uris = gallery.items.map { it.url }.filter { it.startsWith("http") }.map { Uri.parse(it) }
        BigImageViewer.prefetch(*uris.toTypedArray())
    }
}
