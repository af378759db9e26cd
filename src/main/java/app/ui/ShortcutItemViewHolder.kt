/*
 * Builds the rows of a shortcut list in code. Each row is a fixed-height frame holding a clickable
 * inner row, which carries an optional left icon, an ellipsized title, a non-clickable end icon
 * button and an optional bottom divider. The constructor is private, so holders come only from
 * create(), which builds the views and passes them in. ItemViewFactory wraps create() and adds
 * horizontal padding to the inner row. setHighlighted later recolors the outer frame, beneath the
 * row's selectable background.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.ViewUtils
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 单个快捷方式视图保持器：标题、可选的左侧图标、右侧按钮和可选的底部分隔线。
 */
class ShortcutItemViewHolder private constructor(
    itemView: _FrameLayout,

    /** 包含行内容的内层容器 */
    var row: View,

    /** 标题文本 */
    var titleView: TextView,

    /** 右侧图标按钮 */
    var closeButton: ImageButton,

    /** 可选的左侧图标 */
    var checkBox: ImageView?,
) : RecyclerView.ViewHolder(itemView) {

    /** 选中/高亮 */
    fun setHighlighted(selected: Boolean) {
        // The color goes on the outer frame, so the inner row's press feedback still draws above
        // it; false restores the color create() gave the frame.
        itemView.setBackgroundColor(
            if (selected) ThemeColors.getGhostButtonColor() else ThemeColors.getBodyBackgroundColor())
    }

    /**
     * Rows of the DLNA device and subtitle lists: a check-box row whose content is inset by
     * [paddingHorizontal] dp on both sides.
     */
    object ItemViewFactory {
        /**
         * The three flags are passed by position as showBottomDivider, showCheckBox and
         * fullWidthDivider.
         */
        fun create(parent: ViewGroup, singleLine: Boolean, centerVertically: Boolean, showControls: Boolean, paddingHorizontal: Int) =
            ShortcutItemViewHolder.create(parent, singleLine, centerVertically, showControls).also {
                // The padding is in dp and goes on the inner row, so it adds to the margins
                // create() set. For example, paddingHorizontal 16 moves the icon, title and button
                // in by Dimens.dp(16) at each end.
                it.row.setPaddingRelative(Dimens.dp(paddingHorizontal), 0, Dimens.dp(paddingHorizontal), 0)
            }
    }

    companion object {
        /**
         * 创建一个快捷方式视图保持器。
         *
         * @param parent ViewGroup 父布局
         * @param showBottomDivider 显示底部分隔线
         * @param showCheckBox 显示左侧图标
         * @param fullWidthDivider 分隔线不留左右边距
         */
        fun create(
            parent: ViewGroup,
            showBottomDivider: Boolean = false,
            showCheckBox: Boolean = false,
            fullWidthDivider: Boolean = false,
        ): ShortcutItemViewHolder {
            val context = parent.context
            val layoutContext = AnkoContext.create(context, parent)

            // 外层容器
            val frame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0))
            frame.setBackgroundColor(ThemeColors.getBodyBackgroundColor())
            // The outer frame has a fixed height of SIZE_48DP, and the inner row fills it.
            frame.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                Dimens.SIZE_48DP
            )

            // 内层：包含行内容的可点击区域
            val row = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(frame), 0))
            // The inner row takes the selectable background, so press feedback covers the row
            // above the frame's plain color.
            ViewUtils.setSelectableBackground(row)

            // 左侧图标
            var checkBox: RecycledSafeImageView? = null
            // Without showCheckBox, checkBox stays null, and the title and divider fall back to
            // the smaller 16dp start inset.
            if (showCheckBox) {
                val checkBoxContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0)
                checkBox = RecycledSafeImageView(checkBoxContext)
                // The icon is dimmed, using the theme's dim ratio as its alpha.
                checkBox.alpha = ThemeColors.getDimRatio()
                AnkoInternals.addView(row, checkBox)
                val cbSize = Dimens.SIZE_28DP
                // A 28dp icon placed 12dp from the start ends at 40dp, so the title's 52dp inset
                // leaves a 12dp gap after it.
                checkBox.layoutParams = FrameLayout.LayoutParams(cbSize, cbSize).also {
                    it.marginStart = Dimens.SIZE_12DP
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            }

            // 标题
            val titleContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0)
            val titleTv = TextView(titleContext)
            titleTv.textSize = 15f
            titleTv.setTextColor(ThemeColors.getDisabledTextColor())
            // One line with an end ellipsis keeps the title within the fixed row height.
            titleTv.maxLines = 1
            titleTv.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(row, titleTv)
            titleTv.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.marginStart = if (showCheckBox) Dimens.SIZE_52DP else Dimens.SIZE_16DP
                // The 48dp end margin equals the end button's width, so a long title is cut off
                // before it reaches the button.
                it.marginEnd = Dimens.SIZE_48DP
                it.gravity = Gravity.CENTER_VERTICAL
            }

            // 右侧按钮（不可点击，仅显示图标）
            val closeBtnContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0)
            val closeBtn = ImageButton(closeBtnContext)
            closeBtn.background = null
            closeBtn.isClickable = false
            AnkoInternals.addView(row, closeBtn)
            closeBtn.layoutParams = FrameLayout.LayoutParams(
                Dimens.SIZE_48DP,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also { it.gravity = Gravity.END }

            if (showBottomDivider) {
                // 底部分隔线
                val divContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(row), 0)
                val divider = View(divContext)
                divider.setBackgroundColor(ThemeColors.getChipColor())
                AnkoInternals.addView(row, divider)
                val h = MiscUtils.getColumnCount()
                divider.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    h
                ).also {
                    // fullWidthDivider drops both margins so the line spans the whole row;
                    // otherwise it starts at the title's inset and stops 16dp from the end.
                    if (!fullWidthDivider) {
                        it.marginStart = if (showCheckBox) Dimens.SIZE_52DP else Dimens.SIZE_16DP
                        it.marginEnd = Dimens.SIZE_16DP
                    }
                    it.gravity = Gravity.BOTTOM
                }
            }

            AnkoInternals.addView(frame, row)
            row.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            AnkoInternals.addView(layoutContext, frame)

            // The outer frame becomes itemView, which is why setHighlighted colors the frame, not
            // the row; checkBox is null unless showCheckBox was set.
            return ShortcutItemViewHolder(frame, row, titleTv, closeBtn, checkBox)
        }
    }
}
