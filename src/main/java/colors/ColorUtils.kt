package colors

import android.view.View

/** Background colours of views built in code. */
object ColorUtils {
    @JvmStatic fun applyBackground(view: View, color: Int) = view.setBackgroundColor(color)
}
