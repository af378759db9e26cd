package helpers

import android.util.helpers.TextStyleApplier
import android.widget.TextView

/** A text button's gravity, size and single line (TextStyleApplier), as the reader's bars use it. */
object TextButtons {
    fun style(view: TextView, gravity: Int, sizeSp: Float, singleLine: Boolean) = TextStyleApplier.applyTextStyle(view, gravity, sizeSp, singleLine)
}

/** A label's colour, size and line count (android.util.helpers.TextViewStyler). */
object TextStyles {
    fun style(view: TextView, color: Int, sizeSp: Float, maxLines: Int) =
        android.util.helpers.TextViewStyler.styleTextView(view, color, sizeSp, maxLines)
}

/** The same label styling under the names the chapter sheet and the text editor use. */
object TextViewStyler {
    fun style(view: TextView, color: Int, sizeSp: Float, maxLines: Int) = TextStyles.style(view, color, sizeSp, maxLines)
    fun styleText(view: TextView, color: Int, sizeSp: Float, maxLines: Int) = TextStyles.style(view, color, sizeSp, maxLines)
}
