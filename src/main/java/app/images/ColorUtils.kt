package app.images

import android.widget.ImageView

/** Image setters for views built in code. */
object ColorUtils {
    @JvmStatic fun setImageResource(view: ImageView, resId: Int) = view.setImageResource(resId)
}
