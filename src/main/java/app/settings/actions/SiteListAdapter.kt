/*
 * Shows the Realm-stored site exceptions as swipeable rows after the base settings rows, leaving
 * positions below items.size to SettingsAdapter. The live query in items2 supplies the site rows,
 * newest first. onCreateViewHolder builds each row in code with a title, subtitle, count text,
 * info button, arrow and delete button. onBindViewHolder fills these views and attaches tap, edit
 * and delete handlers. Deletes here and edits elsewhere write to Realm and then call reloadItems,
 * which re-queries and refreshes the whole list.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.Dimens
import alook.browser.ItemClickListener
import alook.browser.R
import alook.browser.ViewUtils
import alook.browser.theme.DrawableFactory
import alook.browser.theme.MiscUtils
import alook.browser.theme.ThemeColors
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout
import app.data.SiteExceptions
import android.util.helpers.TextViewStyler
import app.history.ui.ActionClickListener
import org.jetbrains.anko.internals.AnkoInternals
import app.settings.Spacing
import app.settings.SettingsAdapter
import app.settings.SettingsItem
import app.ui.SwipeLayout
import app.ui.util.ResourceUtils
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.realm.RealmResults
import io.realm.Sort

class SiteListAdapter(
    fragment: EmptySettingsFragment,
    allItems: ArrayList<SettingsItem>
) : SettingsAdapter(fragment, allItems) {
    /**
     * Live Realm query of SiteExceptions not marked deleted, sorted newest updatedAt first. There
     * is one row per result after the settings rows.
     */
    var items2: RealmResults<SiteExceptions> = AppUtils.getDefaultRealm().where(SiteExceptions::class.java).apply {
        equalTo("deleted", false)
        sort("updatedAt", Sort.DESCENDING)
    }.findAll()

    /**
     * Single view type for every site row; it is returned for all positions at or past items.size.
     */
    val footerViewType = 10

    /**
     * For example, 2 settings rows and 5 sites give 7 rows, with the sites at positions 2-6.
     */
    override fun getItemCount() = items.size + items2.size

    override fun getItemViewType(position: Int) = if (position < items.size) {
        super.getItemViewType(position)
    } else {
        footerViewType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (position < items.size) {
            super.onBindViewHolder(viewHolder, position)
        } else if (viewHolder is PasswordViewHolder2 && position - items.size < items2.size) {
            val p2 = position - items.size
            // Realm list access can yield null, and a null entry returns without binding.
            val item = items2[p2] ?: return
            viewHolder.titleView.text = item.siteHost
            viewHolder.subtitleView.text = item.siteLabel
            // The count text shows how many entries loadEntries returns for this site.
            viewHolder.usernameView.text = item.loadEntries().size.toString()
            // Same edge pattern as the login list: the spacer flag is set only on the first site
            // and the separator flag only on the last. The divider takes the opposite of the
            // separator's state as read back, so the separator call must come first.
            ViewUtils.setVisibleOrInvisible(viewHolder.spacer, p2 == 0)
            ViewUtils.setVisibleOrInvisible(viewHolder.separator, p2 == items2.size - 1)
            ViewUtils.setVisibleOrInvisible(viewHolder.divider, !ViewUtils.isVisible(viewHolder.separator))

            // The action button, row tap and more button each get fresh listeners that hold the
            // bound site and this adapter, since holders are recycled.
            viewHolder.actionButton.setOnClickListener(
                ActionClickListener(1,
                    item,
                    this
                )
            )
            viewHolder.container.setOnClickListener(ItemClickListener(1,
                this, item))
            // Touch handling on the row is labelled with the delete string, and its callback
            // removes the site captured at bind time.
            ViewUtils.setupTouchListener(
                viewHolder.container,
                ResourceUtils.getString(R.string.delete)
            ) {
                // Realm allows deleteFromRealm only inside a write transaction, so the delete is
                // wrapped in begin and commit before the list is re-queried.
                AppUtils.getDefaultRealm().beginTransaction()
                item.deleteFromRealm()
                AppUtils.getDefaultRealm().commitTransaction()
                reloadItems()
            }
            viewHolder.moreButton.setOnClickListener(SiteEditClickListener(
                item,
                this
            ))
        }
    }

    /**
     * Only site rows are built here; every other type comes from the base adapter.
     */
    override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != footerViewType) {
            return super.onCreateViewHolder(parent, viewType)
        }
        val context = parent.context
        val container = AnkoContext.create(context, parent)
        // Swipeable row: the content frame with a delete button revealed behind it
        val cell = SwipeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container), 0))
        val cellHeight = Dimens.cellHeight
        // Row height is Dimens.cellHeight. In these params, -1 is MATCH_PARENT and -2 is
        // WRAP_CONTENT.
        cell.layoutParams = ViewGroup.LayoutParams(-1, cellHeight)
        cell.setBackgroundColor(ThemeColors.bodyBackgroundColor)
        val container2 = _FrameLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0))
        container2.layoutParams = FrameLayout.LayoutParams(-1, -1)
        ViewUtils.setSelectableBackground(container2)
        val content = _RelativeLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container2), 0))
        val titleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        titleView.textSize = 14f
        titleView.setTextColor(ThemeColors.disabledTextColor)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        AnkoInternals.addView(content, titleView)
        val titleParams = RelativeLayout.LayoutParams(-1, -2)
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        titleParams.marginStart = Spacing.MARGIN
        // The title's bottom margin is half of cellHeight plus textBlockOffset, for example (56 +
        // 4) / 2 = 30.
        titleParams.bottomMargin = (cellHeight + Dimens.textBlockOffset) / 2
        val titleBottomMargin = titleParams.bottomMargin
        // The texts end before the container whose id is set below; RelativeLayout resolves the
        // rule by that id at layout time.
        titleParams.addRule(RelativeLayout.START_OF, R.id.adblock_cell_end_items)
        titleView.layoutParams = titleParams

        val subtitleView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        TextViewStyler.style(subtitleView, ThemeColors.dividerColor, 11.5f, 1)
        subtitleView.ellipsize = TextUtils.TruncateAt.END
        AnkoInternals.addView(content, subtitleView)
        val subtitleParams = RelativeLayout.LayoutParams(-1, -2)
        subtitleParams.marginStart = Spacing.MARGIN
        // The subtitle starts at the title's bottom margin plus lineSpacing, which places it just
        // under the title.
        subtitleParams.topMargin = titleBottomMargin + Dimens.lineSpacing
        subtitleParams.addRule(RelativeLayout.START_OF, R.id.adblock_cell_end_items)
        subtitleView.layoutParams = subtitleParams

        // End items run from start to end: the count text centred vertically, an info button
        // Dimens.iconButtonWidth wide, then a forward arrow dp(25) wide. The button and arrow are
        // full height.
        val endItems = _LinearLayout(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        endItems.id = R.id.adblock_cell_end_items
        val countView = TextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(endItems), 0))
        TextViewStyler.style(countView, ThemeColors.dividerColor, 11.5f, 1)
        countView.ellipsize = TextUtils.TruncateAt.END
        AnkoInternals.addView(endItems, countView)
        val countParams = LinearLayout.LayoutParams(-2, -2)
        countParams.gravity = Gravity.CENTER_VERTICAL
        countView.layoutParams = countParams
        val infoButton = ImageButton(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(endItems), 0))
        infoButton.setColorFilter(ThemeColors.tooltipColor)
        ViewUtils.setSelectableBorderlessBackground(infoButton)
        infoButton.scaleType = ImageView.ScaleType.CENTER
        infoButton.setImageResource(R.drawable.ic_detail_info)
        AnkoInternals.addView(endItems, infoButton)
        infoButton.layoutParams = LinearLayout.LayoutParams(Dimens.iconButtonWidth, -1)
        val arrowView = ImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(endItems), 0))
        arrowView.setColorFilter(ThemeColors.toolbarTextColor)
        arrowView.scaleType = ImageView.ScaleType.CENTER
        arrowView.setImageResource(R.drawable.ic_cell_right_forward_arrow)
        AnkoInternals.addView(endItems, arrowView)
        arrowView.layoutParams = LinearLayout.LayoutParams(Dimens.dp(25), -1)
        AnkoInternals.addView(content, endItems)
        val endParams = RelativeLayout.LayoutParams(-2, -1)
        endParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        endParams.marginEnd = Spacing.MARGIN
        endItems.layoutParams = endParams
        AnkoInternals.addView(container2, content)
        content.layoutParams = FrameLayout.LayoutParams(-1, -1)

        // An inset bottom divider plus full-width top and bottom lines, with heights from
        // MiscUtils.getColumnCount(), as in the login rows.
        val divider = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container2), 0))
        divider.setBackgroundColor(ThemeColors.chipColor)
        AnkoInternals.addView(container2, divider)
        val dividerParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
        dividerParams.gravity = Gravity.BOTTOM
        dividerParams.marginStart = Spacing.MARGIN
        dividerParams.marginEnd = Spacing.MARGIN
        divider.layoutParams = dividerParams
        val topLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container2), 0))
        topLine.setBackgroundColor(ThemeColors.chipColor)
        ViewUtils.setVisibleOrGone(topLine, true)
        AnkoInternals.addView(container2, topLine)
        topLine.layoutParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
        val bottomLine = View(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(container2), 0))
        bottomLine.setBackgroundColor(ThemeColors.chipColor)
        ViewUtils.setVisibleOrGone(bottomLine, true)
        AnkoInternals.addView(container2, bottomLine)
        val bottomLineParams = FrameLayout.LayoutParams(-1, MiscUtils.getColumnCount())
        bottomLineParams.gravity = Gravity.BOTTOM
        bottomLine.layoutParams = bottomLineParams
        AnkoInternals.addView(cell, container2)

        // The delete button is the SwipeLayout's second child, after the content frame. It is
        // Dimens.deleteButtonWidth wide and full height.
        val deleteButton = Button(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(cell), 0), null)
        deleteButton.setSingleLine(true)
        deleteButton.setAllCaps(false)
        deleteButton.setPadding(0, 0, 0, 0)
        deleteButton.layoutParams = ViewGroup.MarginLayoutParams(
            Dimens.deleteButtonWidth,
            -1
        )
        deleteButton.setText(R.string.delete)
        deleteButton.setTextColor(Color.WHITE)
        // The background drawable is built from two colour values by
        // DrawableFactory.createPressedDrawable.
        deleteButton.setBackgroundDrawable(DrawableFactory.createPressedDrawable(
            0xffff0000.toInt(),
            0xffcc0000.toInt()
        ))
        AnkoInternals.addView(cell, deleteButton)
        AnkoInternals.addView(container, cell)
        // The holder receives the views in this order, and binding reads them through the holder's
        // own field names.
        return PasswordViewHolder2(cell, container2, titleView, subtitleView, countView, infoButton, deleteButton, divider, topLine, bottomLine)
    }

    /**
     * Runs the same filter and sort as the initializer. It is called after a swipe delete and by
     * SiteEditSubmitAction after an edit.
     */
    fun reloadItems() {
        items2 = AppUtils.getDefaultRealm().where(SiteExceptions::class.java).apply {
            equalTo("deleted", false)
            sort("updatedAt", Sort.DESCENDING)
        }.findAll()
        // notifyDataSetChanged rebinds all rows, so the spacer, separator and divider flags are
        // recomputed for the new first and last sites.
        notifyDataSetChanged()
    }
}
