package app.bookmarkedit.handlers

import alook.browser.R
import alook.browser.bookmarkedit.ColorSelectActivity
import app.ui.util.parseColor
import app.ui.util.showFailToastRes

/**
 * Takes the hex code typed into the picker's custom-colour dialog. A colour is returned like a
 * tapped swatch; an unreadable code, or 0 (which would read as "no colour"), shows invalid_input.
 */
class ColorInputListener(private val activity: ColorSelectActivity) : (String) -> Unit {
    override fun invoke(result: String) {
        val color = parseColor(result) ?: 0
        if (color != 0) ColorResultClickListener(activity, color).onClick(null) else showFailToastRes(activity, R.string.invalid_input)
    }
}
