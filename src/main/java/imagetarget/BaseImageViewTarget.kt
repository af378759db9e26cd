package imagetarget

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/** Glide's ImageViewTarget for drawables; subclasses put the loaded drawable in place. */
abstract class BaseImageViewTarget(imageView: ImageView) : ImageViewTarget<Drawable>(imageView) {
    var animatable: Animatable? = null

    abstract fun applyResource(drawable: Any?)

    override fun setResource(resource: Drawable?) = applyResource(resource)
}
