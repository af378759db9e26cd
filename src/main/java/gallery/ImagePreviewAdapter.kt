package gallery

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.github.piasy.biv.view.BigImageView
import imageloader.ImageLoaderHolder
import java.io.File

/**
 * The gallery's pages: one BigImageView per image, tagged with its position. [startIndex] is the
 * page the gallery opens on; [thumbnail] a picture to show while the first one loads.
 */
class ImagePreviewAdapter(
    private val gallery: GalleryView,
    private val startIndex: Int,
    private val thumbnail: Uri?,
    private val total: Int
) : PagerAdapter() {
    init {
        ImageLoaderHolder.shared()
    }

    override fun getCount() = total

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = BigImageView(container.context)
        page.tag = position
        container.addView(page, ViewGroup.LayoutParams(-1, -1))
        val url = gallery.items[position].url
        val uri = if (url.startsWith("/")) Uri.fromFile(File(url)) else Uri.parse(url)
        if (position == startIndex && thumbnail != null) page.showImage(thumbnail, uri) else page.showImage(uri)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (`object` as BigImageView).cancel()
        container.removeView(`object`)
    }
}
