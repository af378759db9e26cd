package util

import kotlin.math.roundToInt

/** Rounding of pixel sizes. */
object ImageSizeUtils {
    @JvmStatic fun roundToInt(value: Float): Int = value.roundToInt()
    /** A size in pixels as density-independent pixels, rounded. */
    @JvmStatic fun toDisplaySize(px: Int): Int =
        (px / android.content.res.Resources.getSystem().displayMetrics.density).roundToInt()
}
