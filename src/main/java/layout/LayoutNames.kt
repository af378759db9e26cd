package layout

import androidx.core.graphics.ColorUtils as AndroidColorUtils

// The colour helper the search screen names from this package.

object ColorUtils {
    /** The colour with its alpha set to [alpha] (0 to 255). */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = AndroidColorUtils.setAlphaComponent(color, alpha)
}
