/*
 * Builds a selectable row: a 22dp check icon followed by a label, with the row filling the whole
 * frame. setChecked changes the icon drawable and the row background together, so a checked row
 * shows both the check mark and a highlight. Callers set the label text through textTextView.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.text.ColorUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko.dip
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.internals.AnkoInternals

class CheckItemView(context: Context) : _FrameLayout(context) {

    lateinit var checkMark: ImageView
    lateinit var textTextView: TextView
    //下载器名字
    var downloaderName = ""
    var itemView: LinearLayout

    init {
        val row = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
        ViewUtils.applyItemStyle(row)
        row.gravity = Gravity.CENTER_VERTICAL

        val icon = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        AnkoInternals.addView(row, icon)
        val iconWidth = row.context.dip(22)
        val iconHeight = row.context.dip(22)
        val iconParams = LinearLayout.LayoutParams(iconWidth, iconHeight)
        val spacing = Dimens.itemSpacing
        iconParams.marginStart = spacing
        icon.layoutParams = iconParams
        checkMark = icon

        val label = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0))
        label.gravity = Gravity.CENTER_VERTICAL
        label.setTextColor(ThemeColors.disabledTextColor)
        AnkoInternals.addView(row, label)
        // The label wraps its width but fills the row's height, so its own CENTER_VERTICAL gravity
        // keeps the text level with the icon.
        val labelParams = LinearLayout.LayoutParams(-2, -1)
        labelParams.marginStart = spacing
        label.layoutParams = labelParams
        textTextView = label

        AnkoInternals.addView(this, row)
        row.layoutParams = FrameLayout.LayoutParams(-1, -1)
        itemView = row
    }


    /**
     * Checked uses check_mark and the ghost button color as the background. Unchecked uses
     * ic_uncheck and color 0, which is fully transparent, so the row's normal look shows through.
     */
    fun setChecked(checked: Boolean){
        ColorUtils.setImageResource(checkMark, when {
            checked -> R.drawable.check_mark
            else -> R.drawable.ic_uncheck
        })
        ColorUtils.setBackgroundColor(itemView, when {
            checked -> ThemeColors.ghostButtonColor
            else -> 0
        })
    }
}
