package app.text

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** Colour setters for views built in code. */
object ColorUtils {
    @JvmStatic fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
    @JvmStatic fun setImageResource(view: ImageView, resId: Int) = view.setImageResource(resId)
    @JvmStatic fun setBackgroundColor(view: View, color: Int) = view.setBackgroundColor(color)
}
