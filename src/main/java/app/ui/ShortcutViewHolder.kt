/*
 * Builds and binds the rows of site lists, such as bookmarks and history. create() assembles a
 * SwipeLayout whose first child is the clickable content row, followed by an optional text button
 * and a delete button. Its flags decide whether a selection mark, drag handle, box dividers and
 * icons are added or shown, and whether the end action button starts visible. bind() fills one
 * Site's title, URL and icon. setEditing and setChecked switch state on the same holder as it is
 * reused, and the alias members give other lists their own names for the same views.
 */
package app.ui

import alook.browser.Dimens
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.data.Site
import android.util.helpers.TextViewStyler
import app.text.ColorUtils
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.dip

/**
 * 单个快捷方式视图保持器：一个 Site（书签或历史记录项）。
 *
 * SwipeLayout 包裹主要内容行，并在其后放置滑动按钮（可选按钮和删除按钮）。
 */
class ShortcutViewHolder private constructor(
    val swipeLayout: SwipeLayout,

    /** 包裹主要内容的可点击行 */
    var contentView: View,

    /** 图标 */
    val checkBox: ImageView,

    /** 图标位置上的文字 */
    val titleView: TextView,

    /** 主文本 */
    var mainTextView: TextView,

    /** 副文本（网址） */
    var subtitleView: TextView,

    /** 副文本右侧的详情文本 */
    var detailView: TextView,

    /** 行右侧的操作按钮 */
    var moreButton: ImageButton,

    /** 滑动菜单中的删除按钮 */
    var deleteButton: Button,

    /** 底部分隔线 */
    var separator: View,

    /** 滑动菜单中的可选按钮 */
    var optionalButton: Button? = null,

    /** 选中标记 */
    var checkMark: ImageView? = null,

    /** 拖动排序图标 */
    var reorderHandle: ImageView? = null,

    /** 拖动排序图标左侧的分隔线 */
    var dividerView: View? = null,

    /** 顶部分隔线 */
    var topDivider: View? = null,

    /** 底部分隔线（通栏） */
    var bottomDivider: View? = null,
) : RecyclerView.ViewHolder(swipeLayout) {

    /** 编辑模式 */
    fun setEditing(editing: Boolean) {
        // Editing hides the check mark, drag handle and handle divider, turns swiping off and
        // shows the end action button; false reverses each step. Parts that create() left null,
        // because showSelection or isDragEnabled was false, are skipped.
        checkMark?.let { ViewUtils.setVisibleOrGone(it, !editing) }
        reorderHandle?.let { ViewUtils.setVisibleOrGone(it, !editing) }
        dividerView?.let { ViewUtils.setVisibleOrGone(it, !editing) }
        swipeLayout.setSwipeEnable(!editing)
        // create() leaves this button gone unless isEditMode, the same state this call gives for
        // that flag.
        ViewUtils.setVisibleOrGone(moreButton, editing)
    }

    /** 选中/高亮 */
    fun setChecked(checked: Boolean) {
        // The mark image and the row background both change here, so a recycled holder gets its
        // checked look from this single call.
        checkMark?.setImageResource(if (checked) R.drawable.check_mark else R.drawable.ic_uncheck)
        itemView.setBackgroundColor(
            if (checked) ThemeColors.getGhostButtonColor() else ThemeColors.getBodyBackgroundColor()
        )
    }

    /**
     * 设置 moreButton 的图标和颜色.
     */
    fun setActionIcon(iconResId: Int) {
        ColorUtils.setImageResource(moreButton, iconResId)
        // Only the info and forward-arrow icons get a tint. Any other icon clears the filter, so a
        // reused button keeps no tint from its previous row.
        when (iconResId) {
            R.drawable.ic_detail_info -> moreButton.setColorFilter(ThemeColors.getTooltipColor())
            R.drawable.ic_cell_right_forward_arrow -> moreButton.setColorFilter(ThemeColors.getToolbarTextColor())
            else -> moreButton.clearColorFilter()
        }
    }

    // Other names the site settings list uses: the info button and the swipe delete button.
    fun setAccessoryImage(iconResId: Int) = setActionIcon(iconResId)
    val accessoryView: ImageButton get() = moreButton
    val actionView: Button get() = deleteButton
    // The names the bookmark list uses: the icon, the info button, the swipe delete and optional buttons.
    val iconView: ImageView get() = checkBox
    val detailButton: ImageButton get() = moreButton
    val trailingView: Button get() = deleteButton
    val actionButton: Button? get() = optionalButton
    fun setDetailIcon(iconResId: Int) = setActionIcon(iconResId)
    fun bindSite(site: Site, filterQuery: String) = bind(site, filterQuery)
    fun setEditMode(editing: Boolean) = setEditing(editing)

    /** 绑定书签数据 */
    fun bind(site: Site, filterQuery: String) {
        // 主文本：有标题时使用标题，否则使用网址
        val mainText = if (site.title.isNotEmpty()) site.title
                else UrlUtils.originOf(site.url)
        // A site with an empty title shows UrlUtils.originOf(site.url) instead, and either text is
        // highlighted against filterQuery.
        ViewUtils.highlightQuery(mainTextView, mainText, filterQuery)

        // 副文本显示解码后的网址
        ViewUtils.highlightQuery(subtitleView, UrlUtils.urlDecode(site.url), filterQuery)

        // 加载图标
        ViewUtils.setImageOrAvatar(
            10, site,
            checkBox, titleView
        )
    }

    /**
     * Builds holders in code; the second create() forwards to the first with selectableMain false,
     * so the icon views are shown.
     */
    companion object ShortcutViewFactory {

        fun create(
            parent: ViewGroup,
            hasSwipeButtons: Boolean,
            isEditMode: Boolean,
            optionalButtonText: Int? = null,
            showSelection: Boolean = false,
            showBoxDividers: Boolean = false,
            isDragEnabled: Boolean = false,
            selectableMain: Boolean = true,
        ): ShortcutViewHolder {
            val context = parent.context
            val layoutContext = AnkoContext.create(context, parent)

            val swipeLayout = SwipeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0))
            // Swiping starts enabled only with hasSwipeButtons, but the delete button is added in
            // either case.
            swipeLayout.setSwipeEnable(hasSwipeButtons)
            // rowHeight fixes the row's height and is halved further down to place the two text
            // lines around the row's middle.
            val rowHeight = Dimens.SIZE_58DP
            swipeLayout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                rowHeight
            )

            // 可点击的内容行
            val contentView = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0))
            // The content row fills the SwipeLayout's full width and fixed height.
            contentView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            ViewUtils.setSelectableBackground(contentView)

            // 选中标记
            var checkMark: ImageView? = null
            var reorderHandle: ImageView? = null
            var dividerView: View? = null
            // The check mark gets a view id so the inner frame can be laid out to its right. The
            // drag handle and its divider are built only when isDragEnabled is also set.
            if (showSelection) {
                val cmContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0)
                val cm = ImageView(cmContext)
                cm.id = R.id.common_view_holder_check_mark
                // The mark starts visible, and setEditing hides it in edit mode.
                ViewUtils.setVisibleOrGone(cm, true)
                AnkoInternals.addView(contentView, cm)
                cm.layoutParams = RelativeLayout.LayoutParams(
                    contentView.context.dip(22),
                    contentView.context.dip(22)
                ).also {
                    it.marginStart = contentView.context.dip(15)
                    it.addRule(RelativeLayout.CENTER_VERTICAL)
                }
                checkMark = cm

                if (isDragEnabled) {
                    // 拖动排序图标
                    val rcContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0)
                    val rc = ImageView(rcContext)
                    rc.id = R.id.common_view_holder_reorder
                    rc.setImageResource(R.drawable.ic_cell_reorder)
                    // CENTER scaling keeps the reorder icon at its own size inside the full-height
                    // handle, which is mainSizeOffset wide.
                    rc.scaleType = ImageView.ScaleType.CENTER
                    rc.background = null
                    // Setting a listener makes the handle clickable, so taps on it are taken by
                    // the handle rather than by the row beneath.
                    rc.setOnClickListener(NoOpClickListener())
                    ViewUtils.setVisibleOrGone(rc, true)
                    AnkoInternals.addView(contentView, rc)
                    rc.layoutParams = RelativeLayout.LayoutParams(
                        Dimens.mainSizeOffset,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ).also {
                        it.addRule(RelativeLayout.ALIGN_PARENT_END)
                    }
                    reorderHandle = rc

                    // 拖动排序图标左侧的分隔线
                    val dvContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0)
                    val dv = View(dvContext)
                    dv.setBackgroundColor(ThemeColors.getChipColor())
                    ViewUtils.setVisibleOrGone(dv, true)
                    AnkoInternals.addView(contentView, dv)
                    dv.layoutParams = RelativeLayout.LayoutParams(
                        MiscUtils.getColumnCount(),
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ).also {
                        it.addRule(RelativeLayout.ALIGN_PARENT_END)
                        // The divider is also aligned to the end but pushed in by mainSizeOffset,
                        // the handle's width, so it sits on the handle's start edge.
                        it.marginEnd = Dimens.mainSizeOffset
                    }
                    dividerView = dv
                }
            }

            // With selectableMain the text starts 52dp in, otherwise 20dp; the bottom separator
            // uses the same inset, so it lines up with the text.
            val margin = if (selectableMain) Dimens.SIZE_52DP else Dimens.SIZE_20DP

            // 包含图标、文本和操作按钮的内层容器
            val innerFrameContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0)
            val innerFrame = _FrameLayout(innerFrameContext)

            // 图标
            val placeholderContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(innerFrame), 0)
            val placeholder = RecycledSafeImageView(placeholderContext)
            // The corner radius of 10 matches the 10 that bind() passes to setImageOrAvatar for
            // this view.
            ViewUtils.setCornerRadius(placeholder, 10)
            placeholder.alpha = ThemeColors.getDimRatio()
            // The icon and the letter view above it are visible only when selectableMain is false,
            // as in the folder lists' create().
            ViewUtils.setVisibleOrGone(placeholder, !selectableMain)
            AnkoInternals.addView(innerFrame, placeholder)
            placeholder.layoutParams = FrameLayout.LayoutParams(
                Dimens.SIZE_28DP,
                Dimens.SIZE_28DP
            ).also {
                it.marginStart = Dimens.SIZE_12DP
                it.gravity = Gravity.CENTER_VERTICAL
            }

            // 图标位置上的文字
            val faviconContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(innerFrame), 0)
            // This text view covers the icon at the same size and margins, and bind() passes both
            // views to setImageOrAvatar.
            val faviconView = TextView(faviconContext)
            ViewUtils.setTextSizeSp(faviconView, 18f)
            faviconView.setTextColor(0xFFFFFFFF.toInt())
            faviconView.gravity = Gravity.CENTER
            faviconView.alpha = ThemeColors.getDimRatio()
            ViewUtils.setVisibleOrGone(faviconView, !selectableMain)
            AnkoInternals.addView(innerFrame, faviconView)
            faviconView.layoutParams = FrameLayout.LayoutParams(
                Dimens.SIZE_28DP,
                Dimens.SIZE_28DP
            ).also {
                it.marginStart = Dimens.SIZE_12DP
                it.gravity = Gravity.CENTER_VERTICAL
            }

            // 有操作按钮时为其留出空间
            val textMargin = if (isEditMode) Dimens.SIZE_44DP else Dimens.SIZE_12DP
            val halfHeight = rowHeight / 2

            // 主文本，位于行的上半部分
            val mainTextCtx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(innerFrame), 0)
            val mainTextView = TextView(mainTextCtx)
            mainTextView.textSize = 14f
            mainTextView.setTextColor(ThemeColors.getDisabledTextColor())
            // One line with an end ellipsis keeps the main text in the upper half, so it doesn't
            // spill into the subtitle.
            mainTextView.maxLines = 1
            mainTextView.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(innerFrame, mainTextView)
            mainTextView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.gravity = Gravity.BOTTOM
                it.marginStart = margin
                it.marginEnd = textMargin
                // Bottom-aligned text with a bottom margin of halfHeight + 2 px ends 2 px above
                // the middle. For example, if rowHeight were 174 px, halfHeight is 87 and the
                // margin is 89 px.
                it.bottomMargin = halfHeight + 2
            }

            // 副文本行，位于行的下半部分：左侧网址，右侧详情
            val subtitleRowCtx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(innerFrame), 0)
            val subtitleRow = _RelativeLayout(subtitleRowCtx)
            val detailViewCtx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(subtitleRow), 0)
            val detailView = TextView(detailViewCtx)
            // The right-side detail text gets an id so the URL text can be laid out to its start.
            detailView.id = R.id.common_view_holder_secondary_detail
            TextViewStyler.styleTextView(detailView, ThemeColors.getDividerColor(), 11.5f, 1)
            detailView.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(subtitleRow, detailView)
            detailView.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            val detailInnerCtx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(subtitleRow), 0)
            // This view becomes subtitleView, the URL line; detailView is the shorter, end-aligned
            // text beside it.
            val detailInner = TextView(detailInnerCtx)
            TextViewStyler.styleTextView(detailInner, ThemeColors.getDividerColor(), 11.5f, 1)
            detailInner.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(subtitleRow, detailInner)
            val subtitleGap = Dimens.SIZE_2DP
            detailInner.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // The URL text fills whatever space is left to the start of the detail text, 2dp
                // away from it, and ellipsizes at its end when it runs out of room.
                it.addRule(RelativeLayout.START_OF, R.id.common_view_holder_secondary_detail)
                it.marginEnd = subtitleGap
            }
            AnkoInternals.addView(innerFrame, subtitleRow)
            subtitleRow.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.marginStart = margin
                it.marginEnd = textMargin
                // The subtitle row starts SIZE_2DP below the middle, mirroring the main text above
                // it, so the two lines meet near the center without overlapping.
                it.topMargin = halfHeight + subtitleGap
            }

            // 操作按钮
            val moreBtnCtx = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(innerFrame), 0)
            val moreButton = ImageButton(moreBtnCtx)
            // The borderless background gives the action button its own press feedback without
            // drawing a box.
            ViewUtils.setSelectableBorderlessBackground(moreButton)
            moreButton.scaleType = ImageView.ScaleType.CENTER
            if (!isEditMode) {
                moreButton.visibility = View.GONE
            }
            AnkoInternals.addView(innerFrame, moreButton)
            moreButton.layoutParams = FrameLayout.LayoutParams(
                Dimens.SIZE_44DP,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).also {
                // 44dp wide and full height at the end; in edit mode, textMargin keeps both text
                // lines clear of it.
                it.gravity = Gravity.END
            }
            AnkoInternals.addView(contentView, innerFrame)
            innerFrame.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).also {
                // 位于选中标记与拖动排序图标之间
                if (showSelection) {
                    it.addRule(RelativeLayout.RIGHT_OF, R.id.common_view_holder_check_mark)
                    it.addRule(RelativeLayout.LEFT_OF, R.id.common_view_holder_reorder)
                }
            }

            // 底部分隔线
            val dividerContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0)
            val divider = View(dividerContext)
            divider.setBackgroundColor(ThemeColors.getChipColor())
            AnkoInternals.addView(contentView, divider)
            // The separator is aligned to the content row's bottom, starts at the text inset and
            // stops 16dp from the end.
            divider.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                MiscUtils.getColumnCount()
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.marginStart = margin
                it.marginEnd = Dimens.SIZE_16DP
            }

            // 通栏的顶部和底部分隔线
            var topDivider: View? = null
            var bottomDivider: View? = null
            // The box dividers span the full width at the top and bottom edges; the top one needs
            // no rule because RelativeLayout places children at the top by default.
            if (showBoxDividers) {
                val topDiv = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                topDiv.setBackgroundColor(ThemeColors.getChipColor())
                AnkoInternals.addView(contentView, topDiv)
                topDiv.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    MiscUtils.getColumnCount()
                )

                val bbDiv = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentView), 0))
                bbDiv.setBackgroundColor(ThemeColors.getChipColor())
                AnkoInternals.addView(contentView, bbDiv)
                bbDiv.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    MiscUtils.getColumnCount()
                ).also {
                    it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                topDivider = topDiv
                bottomDivider = bbDiv
            }

            // contentView is the SwipeLayout's first child, and the swipe buttons are added after
            // it.
            AnkoInternals.addView(swipeLayout, contentView)

            // 滑动按钮：可选按钮（有文字资源时）在前，删除按钮在后
            var optionalButton: Button? = null
            // optionalButtonText is a string resource id passed to setText; null adds no optional
            // button and leaves optionalButton null.
            if (optionalButtonText != null) {
                val optionalContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0)
                val optionalBtn = Button(optionalContext)
                // Both swipe buttons are single-line, keep their text's case, have no padding and
                // fill the row height at SIZE_111DP wide.
                optionalBtn.isSingleLine = true
                optionalBtn.isAllCaps = false
                optionalBtn.setPadding(0, 0, 0, 0)
                optionalBtn.layoutParams = ViewGroup.MarginLayoutParams(Dimens.SIZE_111DP, ViewGroup.LayoutParams.MATCH_PARENT)
                optionalBtn.setText(optionalButtonText)
                optionalBtn.setTextColor(0xFFFFFFFF.toInt())
                optionalBtn.setBackgroundDrawable(DrawableFactory.createPressedDrawable(-942023, -4358611))
                AnkoInternals.addView(swipeLayout, optionalBtn)
                optionalButton = optionalBtn
            }

            val deleteContext = AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0)
            val deleteBtn = Button(deleteContext)
            deleteBtn.isSingleLine = true
            deleteBtn.isAllCaps = false
            deleteBtn.setPadding(0, 0, 0, 0)
            deleteBtn.layoutParams = ViewGroup.MarginLayoutParams(Dimens.SIZE_111DP, ViewGroup.LayoutParams.MATCH_PARENT)
            deleteBtn.setText(R.string.delete)
            deleteBtn.setTextColor(0xFFFFFFFF.toInt())
            deleteBtn.setBackgroundDrawable(DrawableFactory.createPressedDrawable(-65536, -3407872))
            AnkoInternals.addView(swipeLayout, deleteBtn)

            AnkoInternals.addView(layoutContext, swipeLayout)

            // Some holder names differ from the local ones: placeholder becomes checkBox,
            // faviconView becomes titleView, detailInner becomes subtitleView and divider becomes
            // separator.
            return ShortcutViewHolder(
                swipeLayout = swipeLayout,
                contentView = contentView,
                checkBox = placeholder,
                titleView = faviconView,
                mainTextView = mainTextView,
                subtitleView = detailInner,
                detailView = detailView,
                moreButton = moreButton,
                deleteButton = deleteBtn,
                separator = divider,
                optionalButton = optionalButton,
                checkMark = checkMark,
                reorderHandle = reorderHandle,
                dividerView = dividerView,
                topDivider = topDivider,
                bottomDivider = bottomDivider,
            )
        }

        /**
         * The folder lists' call: the given flags, with icons shown; [defaultsMask] marks the
         * arguments the caller left at their defaults.
         */
        fun create(
            parent: ViewGroup, hasSwipeButtons: Boolean, isEditMode: Boolean, optionalButtonText: Any?,
            showSelection: Boolean, showBoxDividers: Boolean, isDragEnabled: Boolean, defaultsMask: Int
        ): ShortcutViewHolder = create(parent, hasSwipeButtons, isEditMode, optionalButtonText as? Int, showSelection, showBoxDividers, isDragEnabled, selectableMain = false)
    }

    /** The icon of the row (shown when the row is built with selectableMain false). */
    val thumbnail: ImageView get() = checkBox
}
