/*
 * Lists saved logins under the base settings rows, with an optional search-bar row
 * (addRowViewType) between them. Positions below items.size go to SettingsAdapter, position
 * items.size is the search row when showAddRow is set, and the remaining positions index items3.
 * onCreateViewHolder builds both extra row kinds in code with Anko helpers. onBindViewHolder fills
 * login rows with query-highlighted text from the owning PasswordManagerFragment and hooks the
 * search row to textChangeCallback. items3, showAddRow and the callback are set from outside, and
 * rows pick them up only when rebound.
 */
package app.settings.actions

import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.Dimens
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.data.SavedLogin
import android.util.helpers.TextViewStyler
import org.jetbrains.anko.internals.AnkoInternals
import app.settings.Spacing
import app.settings.SettingsAdapter
import app.settings.SettingsItem
import app.ui.SearchBar
import app.ui.SwipeLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class PasswordListAdapter(
    fragment: PasswordManagerFragment,
    allItems: ArrayList<SettingsItem>) : SettingsAdapter(fragment, allItems) {
    /**
     * Saved logins shown after the settings rows and the optional search row. Positions map to
     * this list by subtracting both.
     */
    var items3: List<SavedLogin> = emptyList()

    /**
     * View types for login rows and the search row. getItemViewType returns them only for
     * positions at or past items.size; lower positions use the base adapter's types.
     */
    val passwordViewType = 9527
    val addRowViewType = 9528
    /**
     * When true, one extra row sits at index items.size and every login row shifts down by one.
     * RecyclerView must be notified after changing it so positions stay in step.
     */
    var showAddRow: Boolean = false
    /**
     * Receives search-bar text. It is read at bind time, so a new value reaches the search row
     * only when that row is bound again.
     */
    var textChangeCallback: ((String) -> Unit)? = null
    /**
     * Alias delegated to textChangeCallback: reading or assigning either name touches the same
     * stored value.
     */
    var onTextChangeCallback: ((String) -> Unit)? by this::textChangeCallback

    /**
     * Worked count: 3 settings rows, the search row shown and 2 logins give 3 + 1 + 2 = 6.
     */
    override fun getItemCount() = items.size + (if (showAddRow) 1 else 0) + items3.size

    /**
     * Continuing the example, positions 0-2 use base types, 3 is the search row and 4-5 are
     * logins. With showAddRow false, the logins would be 3-4.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) {
        super.getItemViewType(position)
    } else if (showAddRow && position == items.size) {
        addRowViewType
    } else passwordViewType

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position < items.size) {
            super.onBindViewHolder(viewHolder, position)
        } else if (viewHolder is ListItemViewHolder) {
            viewHolder.item.setTextChangeListener(StringCallbackWrapper(textChangeCallback))
        } else {
            // Converts the adapter position to a login index. Position 5 with 3 settings rows and
            // the search row gives 5 - 3 - 1 = 1.
            val p2 = position - items.size - if (showAddRow) 1 else 0
            // An out-of-range index returns without binding rather than throwing.
            val item = items3.getOrNull(p2) ?: return
            if (viewHolder is PasswordViewHolder) {
                // The title is the login's display name, with the fragment's current search query
                // highlighted.
                ViewUtils.highlightQuery(viewHolder.title, item.displayName(), (fragment as PasswordManagerFragment).searchQuery)
                // The two branches pass opposite flags to setVisibleOrGone. An empty subtitle also
                // has its text cleared, so a recycled holder keeps nothing from a previous login.
                if (item.subtitleText().isNotEmpty()) {
                    ViewUtils.setVisibleOrGone(viewHolder.subtitle, false)
                    ViewUtils.highlightQuery(viewHolder.subtitle, item.subtitleText(), (fragment as PasswordManagerFragment).searchQuery)
                } else {
                    ViewUtils.setVisibleOrGone(viewHolder.subtitle, true)
                    viewHolder.subtitle.text = ""
                }
                // The spacer flag is true only for the first login and the footer flag only for
                // the last. The divider then takes the opposite of the footer's state as read
                // back, so the footer call has to run first.
                ViewUtils.setVisibleOrInvisible(viewHolder.spacer, p2 == 0)
                ViewUtils.setVisibleOrInvisible(viewHolder.footer, p2 == items3.size - 1)
                ViewUtils.setVisibleOrInvisible(viewHolder.divider, !ViewUtils.isVisible(viewHolder.footer))

                // Listeners are replaced on every bind because holders are recycled. Each new
                // listener captures this adapter, the holder and the current login.
                viewHolder.menuButton.setOnClickListener(LoginItemClickListener(this, viewHolder, item))
                viewHolder.container.setOnClickListener(LoginItemClickListener2(this, viewHolder, item))
            }
        }
    }

    /**
     * Login rows are built in code: a SwipeLayout of Dimens.cellHeight holds a selectable frame
     * with a RelativeLayout for the texts and an end button, plus three thin lines.
     */
    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == passwordViewType) {
            val container = AnkoContext.create(parent.context, parent)

            val view = SwipeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
            val cellHeight = Dimens.cellHeight
            // In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            view.layoutParams = ViewGroup.LayoutParams(-1, cellHeight)
            view.setBackgroundColor(ThemeColors.bodyBackgroundColor)

            val view2 = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view), 0))
            view2.layoutParams = FrameLayout.LayoutParams(-1, -1)
            ViewUtils.setSelectableBackground(view2)
            val content = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view2), 0))
            val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
            titleView.textSize = 14f
            titleView.setTextColor(ThemeColors.disabledTextColor)
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(content, titleView)
            val titleParams = RelativeLayout.LayoutParams(-1, -2)
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            titleParams.marginStart = Spacing.MARGIN
            // The title is pinned to the bottom and lifted by half of cellHeight plus
            // textBlockOffset. For example, 56 and 4 give a bottom margin of 30.
            titleParams.bottomMargin = (cellHeight + Dimens.textBlockOffset) / 2
            val titleBottomMargin = titleParams.bottomMargin
            // The title and subtitle stop before the end-items container. The rule names that
            // container's id, which is assigned below, before layout runs.
            titleParams.addRule(RelativeLayout.START_OF, R.id.password_cell_end_items)
            titleView.layoutParams = titleParams

            val subtitleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
            TextViewStyler.style(subtitleView, ThemeColors.dividerColor, 11.5f, 1)
            subtitleView.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(content, subtitleView)
            val subtitleParams = RelativeLayout.LayoutParams(-1, -2)
            subtitleParams.marginStart = Spacing.MARGIN
            // The subtitle's top margin reuses the title's bottom margin plus line spacing. With
            // the 30 above and a spacing of 2, it starts 32 from the top.
            subtitleParams.topMargin = titleBottomMargin + Dimens.lineSpacing
            subtitleParams.addRule(RelativeLayout.START_OF, R.id.password_cell_end_items)
            subtitleView.layoutParams = subtitleParams

            val endItems = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
            // This id must match the START_OF rules above, or the texts would run under the
            // button.
            endItems.id = R.id.password_cell_end_items
            val infoButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(endItems), 0))
            ViewUtils.setSelectableBorderlessBackground(infoButton)
            infoButton.scaleType = ImageView.ScaleType.CENTER
            infoButton.setColorFilter(ThemeColors.tooltipColor)
            infoButton.setImageResource(R.drawable.ic_detail_info)
            AnkoInternals.addView(endItems, infoButton)
            // The button is Dimens.iconButtonWidth wide and as tall as the row.
            infoButton.layoutParams = LinearLayout.LayoutParams(Dimens.iconButtonWidth, -1)
            AnkoInternals.addView(content, endItems)
            val endParams = RelativeLayout.LayoutParams(-2, -1)
            endParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            endParams.marginEnd = Spacing.MARGIN
            endItems.layoutParams = endParams
            AnkoInternals.addView(view2, content)
            content.layoutParams = FrameLayout.LayoutParams(-1, -1)

            val divider = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view2), 0))
            divider.setBackgroundColor(ThemeColors.chipColor)
            AnkoInternals.addView(view2, divider)
            // The divider sits at the bottom, inset by Spacing.MARGIN on both sides, and its
            // height comes from MiscUtils.getColumnCount().
            val dividerParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
            dividerParams.gravity = Gravity.BOTTOM
            dividerParams.marginStart = Spacing.MARGIN
            dividerParams.marginEnd = Spacing.MARGIN
            divider.layoutParams = dividerParams
            // The top and bottom lines span the full row width, unlike the inset divider, and the
            // bottom one sits at the bottom edge.
            val topLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view2), 0))
            topLine.setBackgroundColor(ThemeColors.chipColor)
            ViewUtils.setVisibleOrGone(topLine, true)
            AnkoInternals.addView(view2, topLine)
            topLine.layoutParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
            val bottomLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(view2), 0))
            bottomLine.setBackgroundColor(ThemeColors.chipColor)
            ViewUtils.setVisibleOrGone(bottomLine, true)
            AnkoInternals.addView(view2, bottomLine)
            val bottomLineParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
            bottomLineParams.gravity = Gravity.BOTTOM
            bottomLine.layoutParams = bottomLineParams
            // Nesting order: the frame goes into the SwipeLayout, and the SwipeLayout into the
            // Anko container. The holder keeps the SwipeLayout as its root.
            AnkoInternals.addView(view, view2)
            AnkoInternals.addView(container, view)
            return PasswordViewHolder(view, view2, titleView, subtitleView, infoButton, divider, topLine, bottomLine)
        }
        // The search row is a frame with a minimum height whose SearchBar fills it and is centred
        // vertically.
        if (viewType == addRowViewType) {
            val container = AnkoContext.create(parent.context, parent)
            val frame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
            frame.setBackgroundColor(ThemeColors.bodyBackgroundColor)
            frame.minimumHeight = Dimens.minRowHeight
            val searchBar = SearchBar(frame.context)
            val searchBarParams = FrameLayout.LayoutParams(-1, -1)
            searchBarParams.gravity = Gravity.CENTER_VERTICAL
            frame.addView(searchBar, searchBarParams)
            AnkoInternals.addView(container, frame)
            return ListItemViewHolder(frame, searchBar)
        }
        // Any other view type is a settings row built by the base adapter.
        return super.onCreateViewHolder(parent, viewType)
    }
}
