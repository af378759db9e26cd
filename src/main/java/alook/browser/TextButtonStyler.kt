package alook.browser

import android.widget.TextView

/**
 * A text button's colours (normal, pressed, disabled) and minimum width; returns the 12 dp start
 * padding. The screens call it under several names.
 */
object TextButtonStyler {
    fun styleAndGetPadding(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int): Int {
        view.setTextColor(alook.browser.theme.ThemeColors.createColorStateList(normal, pressed, disabled))
        view.minimumWidth = minWidth
        return Dimens.dpToPx(paddingDp)
    }

    fun style(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    fun styleTextButton(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    fun applyTextButton(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)

    fun applyColorsAndWidth(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
        styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)
}

/** The reader's and the chapter sheet's names for the text-button styler. */
typealias ButtonStyles = TextButtonStyler
typealias BarButtonStyle = TextButtonStyler
