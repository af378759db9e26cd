package layout

import androidx.core.graphics.ColorUtils as AndroidColorUtils

// The view and colour helpers the search screen names from this package.

typealias HorizontalScrollContainer = android.widget.HorizontalScrollView

object ColorUtils {
    /** The colour with its alpha set to [alpha] (0 to 255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = AndroidColorUtils.setAlphaComponent(color, alpha)
}
