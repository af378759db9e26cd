/*
 * Swipe handling for tab cards in the tray: a card fades as it is dragged sideways, and a
 * completed swipe hands the card's tab to onTabSelected. Dragging to reorder is turned off.
 */
package app.browser.menu

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class SwipeTabCallback(private val fragment: TabTrayFragment, private val fragmentRef: WeakReference<TabTrayFragment>) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val absDX = Math.abs(dX)
            val halfWidth = recyclerView.width.toFloat() / 2
            // Alpha drops linearly and reaches 0 at half the list width: on a 1000 px list, a 250
            // px drag gives 0.5.
            val alpha = 1f - (absDX / halfWidth)
            viewHolder.itemView.alpha = alpha
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.getAdapterPosition()
        val adapter = fragment.adapter
        // Quits when there is no adapter or tab list, or when the position is stale, such as -1
        // once the holder has left the adapter.
        val tabs = (adapter ?: return).tabs ?: return
        if (position < 0 || position >= tabs.size) {
            return
        }
        fragmentRef.get()?.onTabSelected(tabs[position])
    }

    /**
     * Halving the escape velocity lets a slower fling finish the swipe; the next override doubles
     * the cap on fling speed.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float) = defaultValue * 0.5f

    override fun getSwipeVelocityThreshold(defaultValue: Float) = defaultValue * 2

    /**
     * A drag past a quarter of the item width counts as a swipe.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = 0.25f

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false
}

/** The name the tab tray uses. */
typealias TabSwipeCallback = SwipeTabCallback
