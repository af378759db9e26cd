package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.R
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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.AnkoContext
import app.data.SiteExceptions
import org.jetbrains.anko.internals.AnkoInternals
import app.settings.SettingsAdapter
import app.settings.SettingsItem
import app.ui.ItemViewHolder
import app.ui.SwipeLayout
import app.ui.util.ResourceUtils as TimeUtils

/**
 * Adapter that lists the regular setting items followed by the entries of [store];
 * each entry can be swiped to delete it.
 *
 * @param details Parent page.
 * @param itemObjects Setting items shown before the store entries.
 * @param store Store whose entries are listed after the setting items.
 */
class DeletableItemAdapter(
    val details: ItemListPage,
    itemObjects: ArrayList<SettingsItem>,
    store: SiteExceptions
) : SettingsAdapter(details, itemObjects) {

    /** Store whose entries can be deleted. */
    var store: SiteExceptions = store

    /** View type constant for the removable list item entries. */
    val extraViewType = 10

    /**
     * Returns total count including both the setting items and the store entries.
     */
    override fun getItemCount(): Int {
        // Store entries follow the setting items, so with 3 items and 2 entries the count is 5.
        // The entries are reloaded on every call.
        return items.size + store.loadEntries().size
    }

    /**
     * Returns view type, delegating to superclass for setting items and using
     * [extraViewType] for store entries.
     */
    override fun getItemViewType(position: Int): Int {
        // Positions below items.size belong to the setting items. Every later position is a store
        // entry.
        return if (position < items.size) {
            super.getItemViewType(position)
        } else {
            // This type must differ from every type super.getItemViewType returns, because
            // onCreateViewHolder dispatches on it.
            extraViewType
        }
    }

    /**
     * Binds either a setting item or a store entry,
     * extracting the display text and wiring the swipe action to delete.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Position 4 with 3 setting items binds store entry index 1.
        if (position < items.size) {
            super.onBindViewHolder(holder, position)
        } else if (holder is ItemViewHolder && position - items.size < store.loadEntries().size) {
            // Bind store entry with swipe-to-delete gesture.
            val index = position - items.size
            // Example: "a/b/c#|#x" keeps "a/b/c" and shows "a/b/...". Text without "/" is shown
            // whole.
            val fullItem = store.loadEntries()[index]
            // Show the part before "#|#", cut after its last "/".
            val displayName = fullItem.split("#|#").get(0).let { item ->
                val lastSlash = item.lastIndexOf("/")
                if (lastSlash != -1) {
                    item.substring(0, lastSlash + 1) + "..."
                } else {
                    item
                }
            }
            // The shown number is the zero-based entry index, e.g. "1 - a/b/...".
            holder.titleView.text = index.toString() + " - " + displayName
            // The index is captured at bind time. notifyDataSetChanged after a delete rebinds
            // every row, so the captured indices are refreshed.
            holder.actionButton.setOnClickListener(EntryClickListener(this, index))
            ViewUtils.setupTouchListener(holder.contentView, TimeUtils.getString(R.string.delete)) {
                // Delete from store and re-sync UI.
                AppUtils.getDefaultRealm().executeTransaction(RemoveEntryTransaction(this, index))
                // The store is updated before the list is refreshed, so the rebind reads the
                // shortened entry list. onCompleted runs last.
                notifyDataSetChanged()
                details.onCompleted?.invoke()
            }
            // The middle line shows only on the first entry and the bottom line only on the last.
            // The top line shows whenever the bottom one is hidden. A single entry shows the
            // middle and bottom lines.
            ViewUtils.setVisibleOrInvisible(holder.middleView, index == 0)
            ViewUtils.setVisibleOrInvisible(holder.bottomView, index == (store.loadEntries().size - 1))
            ViewUtils.setVisibleOrInvisible(holder.topView, !ViewUtils.isVisible(holder.bottomView))
        }
    }

    /**
     * Creates either the superclass view for setting items or a swipe layout
     * for store entries with a title, an action button, separator lines and
     * a delete button revealed by swiping.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than extraViewType is built by the superclass.
        return if (viewType != extraViewType) {
            super.onCreateViewHolder(parent, viewType)
        } else {
            val layoutContext = AnkoContext.create(parent.context, parent)
            val swipeLayout = SwipeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(layoutContext), 0))
            swipeLayout.setSwipeEnable(true)
            val rowHeight = Dimens.rowHeight
            swipeLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
            swipeLayout.setBackgroundColor(ThemeColors.bodyBackgroundColor)

            // Content shown above the delete button.
            val contentFrame = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0))
            contentFrame.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            ViewUtils.setSelectableBackground(contentFrame)

            val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentFrame), 0), null)
            titleView.textSize = 15.0f
            titleView.setTextColor(ThemeColors.disabledTextColor)
            titleView.maxLines = 1
            titleView.ellipsize = TextUtils.TruncateAt.END
            AnkoInternals.addView(contentFrame, titleView)
            val titleParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val margin = Dimens.horizontalMargin
            titleParams.marginStart = margin
            // The end margin equals the action button's width, so the ellipsized title never runs
            // under it.
            titleParams.marginEnd = rowHeight
            titleParams.gravity = Gravity.CENTER_VERTICAL
            titleView.layoutParams = titleParams

            val actionButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentFrame), 0))
            actionButton.background = null
            // setOnClickListener in onBindViewHolder makes the button clickable again.
            actionButton.isClickable = false
            AnkoInternals.addView(contentFrame, actionButton)
            val actionParams = FrameLayout.LayoutParams(rowHeight, ViewGroup.LayoutParams.MATCH_PARENT)
            actionParams.gravity = Gravity.END
            actionButton.layoutParams = actionParams

            // Inset separator at the bottom.
            val insetLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentFrame), 0))
            insetLine.setBackgroundColor(ThemeColors.separatorColor)
            AnkoInternals.addView(contentFrame, insetLine)
            val insetLineHeight = MiscUtils.separatorHeight()
            val insetLineParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, insetLineHeight)
            ViewUtils.setVisibleOrGone(contentFrame, false)
            insetLineParams.marginStart = margin
            insetLineParams.marginEnd = margin
            insetLineParams.gravity = Gravity.BOTTOM
            insetLine.layoutParams = insetLineParams

            // Full-width separator at the top.
            val topLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentFrame), 0))
            topLine.setBackgroundColor(ThemeColors.separatorColor)
            ViewUtils.setVisibleOrGone(topLine, true)
            AnkoInternals.addView(contentFrame, topLine)
            val topLineHeight = MiscUtils.separatorHeight()
            topLine.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight)

            // Full-width separator at the bottom.
            val bottomLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(contentFrame), 0))
            bottomLine.setBackgroundColor(ThemeColors.separatorColor)
            ViewUtils.setVisibleOrGone(bottomLine, true)
            AnkoInternals.addView(contentFrame, bottomLine)
            val bottomLineHeight = MiscUtils.separatorHeight()
            val bottomLineParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLineHeight)
            bottomLineParams.gravity = Gravity.BOTTOM
            bottomLine.layoutParams = bottomLineParams
            // The content frame is added before the delete button.
            AnkoInternals.addView(swipeLayout, contentFrame)

            // Delete button revealed by swiping.
            val deleteButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(swipeLayout), 0), null)
            deleteButton.setSingleLine(true)
            deleteButton.setAllCaps(false)
            deleteButton.setPadding(0, 0, 0, 0)
            // This width sets how far the row must be swiped to show the button.
            deleteButton.layoutParams = ViewGroup.MarginLayoutParams(Dimens.swipeButtonWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            deleteButton.setText(R.string.delete)
            deleteButton.setTextColor(-1)
            deleteButton.setBackgroundDrawable(DrawableFactory.createPressedDrawable(-0x10000, -0x340000))
            AnkoInternals.addView(swipeLayout, deleteButton)
            // The ViewHolder wraps swipeLayout and keeps direct references to the child views, so
            // binding needs no lookups.
            AnkoInternals.addView(layoutContext, swipeLayout)
            ItemViewHolder(swipeLayout, contentFrame, titleView, actionButton, deleteButton, insetLine, topLine, bottomLine)
        }
    }
}
