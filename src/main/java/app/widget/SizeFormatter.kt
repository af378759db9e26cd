package app.widget

import kotlin.math.roundToInt

/** Size arithmetic shared by the layout helpers. */
object SizeFormatter {
    /** The nearest whole number (0.5 rounds up). */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
