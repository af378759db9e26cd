/*
 * Shows a loaded drawable in an ImageView and starts it if it is animatable. Each load stage is
 * recorded as a string tag on the view: start, done, fail or clear.
 */
package alook.browser

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import imagetarget.BaseImageViewTarget

class DrawableImageViewTarget(imageView: ImageView) : BaseImageViewTarget(imageView) {
    override fun applyResource(drawable: Any?) {
        val resource = drawable as Drawable?
        setDrawable(resource)
        // The animatable field is replaced or cleared, so it only ever holds the current
        // drawable's animation.
        if (resource is Animatable) {
            animatable = resource
            (resource as Animatable).start()
        } else {
            animatable = null
        }
        (view as ImageView).setTag("done")
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        (view as ImageView).setScaleType(ImageView.ScaleType.CENTER)
        super.onLoadFailed(errorDrawable)
        (view as ImageView).setTag("fail")
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        (view as ImageView).setTag("start")
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        super.onLoadCleared(placeholder)
        (view as ImageView).setTag("clear")
    }
}
