package colors

import android.content.res.ColorStateList
import android.view.View

/** Background colours of views built in code. */
object ColorUtils {
    @JvmStatic fun applyBackground(view: View, color: Int) = view.setBackgroundColor(color)

    @JvmStatic fun setBackgroundTint(view: View, color: Int) {
        view.backgroundTintList = ColorStateList.valueOf(color)
    }
}
