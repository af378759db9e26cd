package util

import android.content.Context
import android.graphics.Point

/** The screen size in pixels; [size] holds it once a caller has measured the display. */
object ScreenSize {
    var size: Point? = null

    fun width(context: Context): Int = size?.x ?: context.resources.displayMetrics.widthPixels
}
