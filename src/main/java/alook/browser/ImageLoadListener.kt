package alook.browser

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.Site

class ImageLoadListener(
    private val viewMode: Int,
    private val item: Site,
    private val imageView: ImageView,
    private val captionView: TextView
) : j3.h_2<Drawable> {
    /**
     * Shows a letter avatar only when io.realm.d0_2.I1(item) holds; it always returns true.
     */
    override fun d(e: t2.s_2?, model: Any?, target: k3.h_2<Drawable>?): Boolean {
        if (io.realm.d0_2.I1(item)) {
            ViewUtils.showLetterAvatar(viewMode, item, imageView, captionView)
        }
        return true
    }

    /**
     * Shows the image and hides the caption, returning false unlike the failure path.
     */
    override fun l(resource: Drawable?, model: Any?, target: k3.h_2<Drawable>?, dataSource: r2.a_2?): Boolean {
        imageView.visibility = View.VISIBLE
        captionView.visibility = View.GONE
        return false
    }
}
