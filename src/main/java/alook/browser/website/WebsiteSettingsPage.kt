/*
 * Settings fragment that shows its items in a RecyclerView as rounded card groups. Its adapter
 * extends SettingsAdapter: for RunAtRow holders, it rounds a row's top or bottom corners when the
 * neighboring item is a header, a footer or past the end of the list, then styles the dot and
 * trailing view for non-button items. updateList pushes the current items into the adapter.
 * onCreateView installs a layout manager that sets the side padding on each measure pass.
 */
package alook.browser.website

import alook.browser.AppUtils
import alook.browser.dpToPx
import alook.browser.listBottomPadding
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.ButtonItem
import app.settings.ItemType
import app.settings.RunAtRow
import app.settings.SettingsAdapter
import app.settings.SettingsFragment
import app.settings.Spacing
import alook.browser.theme.ThemeColors
import alook.browser.theme.createRippleDrawable
import alook.browser.theme.createRoundedRect

class WebsiteSettingsPage : SettingsFragment() {
    override fun createAdapter() = object : SettingsAdapter(
        this,
        items
    ) {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            if (holder !is RunAtRow) {
                return
            }

            // null is in the list so that a position past either end counts as a group edge; for
            // the row at position 0, getOrNull(-1) gives null, so the top corners get the 8dp
            // radius.
            val headerOrFooter = listOf(null, ItemType.Header,ItemType.Footer)
            val topRadius =
                if(items.getOrNull(position - 1)?.type in headerOrFooter) 8.dpToPx().toFloat()
                else 0f
            val bottomRadius =
                if(items.getOrNull(position + 1)?.type in headerOrFooter) 8.dpToPx().toFloat()
                else 0f

            holder.itemView.background = null
            // The card color and corners go on rowView while itemView's background is cleared; the
            // shape is then wrapped by createRippleDrawable.
            holder.rowView.background = GradientDrawable().apply {
                setColor(ThemeColors.bodyBackgroundColor)
                cornerRadii = floatArrayOf(
                    topRadius, topRadius,
                    topRadius, topRadius,
                    bottomRadius, bottomRadius,
                    bottomRadius, bottomRadius
                )
            }.createRippleDrawable()

            // Button rows return here, so they get the card shape but no dot or trailing margin.
            val item = items[position]
            if (item is ButtonItem) {
                return
            }

            // INVISIBLE keeps the dot's space, so hidden and shown rows stay aligned. A 6dp square
            // with a 3dp radius draws as a circle.
            holder.dot.visibility = if (!item.visible) View.INVISIBLE else View.VISIBLE
            holder.dot.background = createRoundedRect(
                ThemeColors.accentColor,
                3.dpToPx()
            )
            (holder.dot.layoutParams as RelativeLayout.LayoutParams).let {
                it.width = 6.dpToPx()
                it.height = 6.dpToPx()
                it.marginStart = Spacing.MARGIN - 11.dpToPx()
                holder.dot.layoutParams = it
            }
            (holder.trailingView.layoutParams as RelativeLayout.LayoutParams)
                .apply {
                    this.marginStart = 5.dpToPx()
                    holder.trailingView.layoutParams = this
                }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, which is needed because each row's corners depend on
     * its neighbors.
     */
    override fun updateList() {
        (recyclerView.adapter as SettingsAdapter).let {
            it.items = items
            it.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val overall = super.onCreateView(inflater, container, savedInstanceState)!!

        // Rows can scroll into the bottom padding instead of being clipped at it.
        recyclerView.clipToPadding = false
        recyclerView.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun onMeasure(
                recycler: RecyclerView.Recycler,
                state: RecyclerView.State,
                widthSpec: Int,
                heightSpec: Int
            ) {
                val width = View.MeasureSpec.getSize(widthSpec)
                // Side padding of 20dp, widened to center the content within 570dp when isDarkMode is set
                val padding = if (AppUtils.isDarkMode) {
                    // For example, a 1400px width at density 2 gives (1400−1140)/2 = 130px of
                    // padding, which beats the 40px minimum.
                    maxOf(20.dpToPx(), (width - 570.dpToPx()) / 2)
                } else {
                    20.dpToPx()
                }
                // Apply the padding to the RecyclerView
                if (recyclerView.paddingLeft != padding)
                    // setPadding requests a new layout, so it is called only when the padding
                    // differs, not on every measure pass.
                    recyclerView.setPadding(padding, 0, padding, listBottomPadding)
                // Call the super method to complete the measurement
                super.onMeasure(recycler, state, widthSpec, heightSpec)
            }
        }

        return overall
    }
}
