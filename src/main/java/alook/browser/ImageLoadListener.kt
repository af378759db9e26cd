/*
 * Glide listener for a site's image. On success it shows the image and hides the caption; on
 * failure it may show a letter avatar in their place.
 */
package alook.browser

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.Site
import io.realm.RealmObject
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(
    private val viewMode: Int,
    private val item: Site,
    private val imageView: ImageView,
    private val captionView: TextView
) : RequestListener<Drawable> {
    /**
     * Shows a letter avatar only when RealmObject.isValid(item) holds; it always returns true.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        if (RealmObject.isValid(item)) {
            ViewUtils.showLetterAvatar(viewMode, item, imageView, captionView)
        }
        // Returning true tells Glide the failure is handled, so it does not set its own error
        // drawable on the target.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        imageView.visibility = View.VISIBLE
        captionView.visibility = View.GONE
        // False lets Glide put the drawable into the target as usual.
        return false
    }
}
