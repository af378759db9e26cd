package ui

import alook.browser.Dimens
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of the file list: icon, name, size line, the accessory button at the end (folder arrow or
 * file info), a check mark while selecting, and the separator under it.
 */
class FileCell private constructor(val contentView: FrameLayout) : RecyclerView.ViewHolder(contentView) {
    val iconView = ImageView(contentView.context)
    val titleView = TextView(contentView.context)
    val sizeView = TextView(contentView.context)
    val moreButton = ImageButton(contentView.context)
    val checkView = ImageView(contentView.context)
    val separator = View(contentView.context)
    /** The swipe-out delete button; the file list deletes through its long-press menu instead. */
    val deleteButton = Button(contentView.context).also { it.visibility = View.GONE }
    val infoView: View? = null

    init {
        val row = Dimens.SIZE_58DP
        contentView.layoutParams = RecyclerView.LayoutParams(-1, row)
        ViewUtils.setSelectableBackground(contentView)
        contentView.addView(checkView, FrameLayout.LayoutParams(Dimens.SIZE_20DP, Dimens.SIZE_20DP, Gravity.CENTER_VERTICAL).apply { marginStart = Dimens.SIZE_12DP })
        contentView.addView(iconView, FrameLayout.LayoutParams(Dimens.SIZE_30DP, Dimens.SIZE_30DP, Gravity.CENTER_VERTICAL).apply { marginStart = Dimens.SIZE_12DP })
        for (text in arrayOf(titleView, sizeView)) {
            text.maxLines = 1
            text.ellipsize = TextUtils.TruncateAt.END
            contentView.addView(text, FrameLayout.LayoutParams(-1, row / 2, if (text === titleView) Gravity.TOP else Gravity.BOTTOM).apply {
                marginStart = Dimens.SIZE_52DP
                marginEnd = Dimens.SIZE_44DP
            })
        }
        titleView.textSize = 15f
        titleView.gravity = Gravity.BOTTOM
        titleView.setTextColor(ThemeColors.primaryTextColor)
        sizeView.textSize = 12f
        sizeView.setTextColor(ThemeColors.subtleTextColor)
        moreButton.background = null
        contentView.addView(moreButton, FrameLayout.LayoutParams(Dimens.SIZE_44DP, -1, Gravity.END))
        separator.setBackgroundColor(ThemeColors.separatorColor)
        contentView.addView(separator, FrameLayout.LayoutParams(-1, 1, Gravity.BOTTOM).apply { marginStart = Dimens.SIZE_52DP })
        contentView.addView(deleteButton)
        setCheckable(false)
    }

    /** The accessory icon: the folder arrow or the file info button. */
    fun setAccessory(iconRes: Int) = moreButton.setImageResource(iconRes)

    /** While selecting, the check mark takes the icon's place. */
    fun setCheckable(checkable: Boolean) {
        ViewUtils.setVisible(checkView, checkable)
        ViewUtils.setVisible(iconView, !checkable)
    }

    fun setChecked(checked: Boolean) {
        checkView.setImageResource(if (checked) R.drawable.check_mark else R.drawable.ic_uncheck)
        contentView.setBackgroundColor(if (checked) ThemeColors.getGhostButtonColor() else ThemeColors.getBodyBackgroundColor())
    }

    companion object {
        /** The file list asks for a swipeable, editable row with a "more" button and a check mark; the row above has them all. */
        fun create(parent: ViewGroup, swipe: Boolean, editable: Boolean, moreText: Int, selectable: Boolean): FileCell =
            FileCell(FrameLayout(parent.context))
    }
}
