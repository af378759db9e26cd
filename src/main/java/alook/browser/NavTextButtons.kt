package alook.browser

import android.widget.TextView

/** The bookmark list's name for the text-button styler. */
typealias NavTextButtons = TextButtonStyler

/** Styles a text button of a bar and returns its start padding. */
fun TextButtonStyler.applyTextButtonStyle(normal: Int, pressed: Int, disabled: Int, view: TextView, minWidth: Int, label: String, paddingDp: Int) =
    styleAndGetPadding(normal, pressed, disabled, view, minWidth, label, paddingDp)
