package drag

import android.graphics.drawable.Drawable
import gallery.ImageTransition

/**
 * A drag of a gallery page in a [width] x [height] gallery: the gallery's display [mode], its
 * [background], the release [state] (-1 while the finger is down, 2 snapping back, 3 or 4
 * closing) and the [transition] that runs on release.
 */
class DragState(val width: Int, val height: Int) {
    var mode = 1
    var background: Drawable? = null
    var state = -1
    var transition: ImageTransition? = ImageTransition(width, height)
    val originalWidth = width
    val originalHeight = height
}
