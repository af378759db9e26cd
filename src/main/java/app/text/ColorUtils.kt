package app.text

import android.widget.TextView

/** Colour setters for views built in code. */
object ColorUtils {
    @JvmStatic fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
