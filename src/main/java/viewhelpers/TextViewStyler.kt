package viewhelpers

import android.widget.TextView

/** A label's colour, size and line count, under the name the file screens use. */
object TextViewStyler {
    fun styleTextView(view: TextView, color: Int, sizeSp: Float, maxLines: Int) =
        android.util.helpers.TextViewStyler.styleTextView(view, color, sizeSp, maxLines)
}
