/*
 * Handles Glide's load callbacks for a view that can show zoomable images. When a drawable
 * arrives, it first posts an AnimatedImageEvent if the image is a multi-frame GIF. If the target
 * is a j_2, it then sets the view's zoom levels from how much the image must grow to fit the view.
 * Both callbacks return false, so Glide still delivers the resource or failure to the target as
 * usual.
 */
package app.image

import alook.browser.AppUtils
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.playback.Interpolator
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import s3.j_2
import s3.l_2

/**
 * targetView is only adjusted when it is a j_2; for other views only the GIF check runs.
 */
class ImageScaleListener(val targetView: View) : RequestListener<Drawable> {

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource
        val animatable = drawable as? GifDrawable
        // An AnimatedImageEvent is posted only when the GifDrawable drawable reports a count above 1.
        if ((if (animatable != null) animatable.frameCount else 0) > 1) {
            AppUtils.getAppEventBus().post(AnimatedImageEvent())
        }
        val zoomView = targetView as? j_2
        if (zoomView != null) {
            val contentWidth = drawable.getIntrinsicWidth()
            val contentHeight = drawable.getIntrinsicHeight()
            val viewWidth = zoomView.getWidth()
            val viewHeight = zoomView.getHeight()
            // Drawables with no intrinsic size report -1, and a view that has not been laid out
            // reports 0. Either case keeps the plain fitted view with no zoom setup.
            if (contentWidth <= 0 || contentHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
                zoomView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                return false
            }
            // The smaller ratio is the factor at which the whole image just fits. For example, a
            // 1080x1920 view and a 540x600 image give min(2.0, 3.2) = 2.0.
            val scale = minOf(
                viewWidth.toFloat() / contentWidth,
                viewHeight.toFloat() / contentHeight
            )
            // Images that would grow by at most 10% to fit are shown as is, with the default zoom
            // levels left unchanged.
            if (scale <= 1.1f) {
                zoomView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                return false
            }
            val initialZoom = Interpolator.lerp(scale, 1.0f, 0.45f, 1.0f)
            zoomView.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            // The middle zoom level is never below 1.5, and the top level is at least the middle
            // level plus 1 and at least 3. For example, initialZoom 1.2 gives mid 1.7 and max 3.0.
            val midScale = maxOf(0.5f + initialZoom, 1.5f)
            val maxScale = maxOf(midScale + 1.0f, 3.0f)
            // The three levels are checked through l_2.a before being stored as c, d_4 and e on
            // the view's c.
            val zoomAttacher = zoomView.c
            l_2.a(1.0f, midScale, maxScale)
            zoomAttacher.c = 1.0f
            zoomAttacher.d_4 = midScale
            zoomAttacher.e = maxScale
            val zoomAttacherAgain = zoomView.c
            // Applies initialZoom around the centre of h, taken as half of its right and bottom
            // edges.
            zoomAttacherAgain.g(
                initialZoom,
                zoomAttacherAgain.h.right / 2,
                zoomAttacherAgain.h.bottom / 2,
                false
            )
        }
        return false
    }

    override fun onLoadFailed(
        exception: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean = false
}
