package viewkit

import android.util.helpers.TextStyleApplier
import android.widget.TextView

/** Gravity, size and medium weight of a text button (TextStyleApplier). */
object TextSetup {
    fun setup(view: TextView, gravity: Int, sizeSp: Float, medium: Boolean) = TextStyleApplier.applyTextStyle(view, gravity, sizeSp, medium)
}
