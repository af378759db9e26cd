package app.ui

import alook.browser.Dimens
import alook.browser.theme.DrawableFactory
import alook.browser.theme.ThemeColors
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.TextView

/**
 * A word on a rounded chip: the tags of TagFlowLayout and the search screen's suggestion chips.
 * A checked tag is drawn selected.
 */
@SuppressLint("ViewConstructor")
class TagView(context: Context?, text: String) : TextView(context) {
    @JvmField
    var checked = false

    init {
        this.text = text
        textSize = 13f
        gravity = Gravity.CENTER
        setSingleLine(true)
        setTextColor(ThemeColors.disabledTextColor)
        background = DrawableFactory.createRoundedRect(ThemeColors.surfaceColor, Dimens.dpToPx(14))
        setPadding(Dimens.dpToPx(12), Dimens.dpToPx(5), Dimens.dpToPx(12), Dimens.dpToPx(5))
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        isSelected = checked
    }
}

/** The search screen's name for a suggestion chip. */
typealias TagChip = TagView
