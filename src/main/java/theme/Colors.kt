package theme

import android.content.res.ColorStateList
import alook.browser.theme.ThemeColors as T

/** The theme colours under the names the file list and the e-book reader use. */
object Colors {
    val barBackground: Int get() = T.barBackground
    val listBackground: Int get() = T.listBackgroundColor
    val tint: Int get() = T.normalColor
    val tintPressed: Int get() = T.tintPressedColor
    val tintDisabled: Int get() = T.tintDisabledColor
    val accent: Int get() = T.accent
    val inactiveTint: Int get() = T.inactiveColor
    val pressedTextColor: Int get() = T.pressedText
    val textColor: Int get() = T.textColor
    val disabledTextColor: Int get() = T.disabledTextColor
    val toolbarBackgroundColor: Int get() = T.toolbarBackgroundColor
    val separatorColor: Int get() = T.separatorColor

    /** Colours for the normal, pressed and disabled states. */
    fun stateList(normal: Int, pressed: Int, disabled: Int): ColorStateList = T.stateList(normal, pressed, disabled)

    fun colorStateList(pressed: Int, normal: Int, disabled: Int): ColorStateList = T.colorStateList(normal, pressed, disabled)
}
