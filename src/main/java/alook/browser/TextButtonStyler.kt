package alook.browser

import android.widget.TextView

/**
 * A text button's colours (normal, pressed, disabled) and minimum width; returns the 12 dp start
 * padding. The screens call it under several names.
 */
object TextButtonStyler {
    fun styleAndGetPadding(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int): Int {
        return android.util.helpers.ButtonStyler.styleTextButton(normal, pressed, disabled, view, minWidth, label, paddingDp)
    }

    fun style(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    fun styleTextButton(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    fun applyTextButton(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    /** A text button's label: [gravity], [sizeSp] and, if [bold], a bold face (the add-to-home screen's Done). */
    fun apply(view: TextView, gravity: Int, sizeSp: Float, bold: Boolean) {
        view.gravity = gravity
        view.textSize = sizeSp
        if (bold) view.typeface = android.graphics.Typeface.DEFAULT_BOLD
    }

    fun applyColorsAndWidth(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)
}

/** The reader's and the chapter sheet's names for the text-button styler. */
typealias ButtonStyles = TextButtonStyler
typealias BarButtonStyle = TextButtonStyler
