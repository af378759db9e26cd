package style

import android.widget.TextView

/** Text tinting for the home page's site titles. */
object ColorUtils {
    @JvmStatic fun tintText(view: TextView, color: Int) = view.setTextColor(color)
}
