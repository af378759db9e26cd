package app.ui.helpers

import android.util.helpers.TextStyleApplier
import android.widget.TextView

/** Text gravity, size and single-line mode, as TextStyleApplier.applyTextStyle sets them. */
object TextViewStyler {
    @JvmStatic
    fun style(textView: TextView, gravity: Int, textSizeSp: Float, singleLine: Boolean) =
        TextStyleApplier.applyTextStyle(textView, gravity, textSizeSp, singleLine)
}
