package app.browser.menu

import androidx.recyclerview.widget.DiffUtil
import tabs.BrowserTab

/**
 * Compares the tab tray's old and new tab lists: the same tab is the same card, and its card
 * changes when it gains or loses the selection.
 */
class TabDiffCallback(
    private val oldTabs: List<BrowserTab>,
    private val newTabs: List<BrowserTab>,
    private val oldSelected: BrowserTab?,
    private val newSelected: BrowserTab?,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldTabs.size

    override fun getNewListSize() = newTabs.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldTabs[oldItemPosition] === newTabs[newItemPosition]

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        (oldTabs[oldItemPosition] === oldSelected) == (newTabs[newItemPosition] === newSelected)
}
