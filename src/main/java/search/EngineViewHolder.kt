/*
 * RecyclerView holder for an engine row that keeps its name, URL, icon and action views, so an
 * adapter can bind them without lookups; the outer frame is the item root.
 */
package search

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout

class EngineViewHolder(
    container: _FrameLayout,
    contentContainer: _FrameLayout,
    @JvmField var nameView: TextView,
    @JvmField var urlView: TextView,
    iconButton: ImageButton,
    actionButton: ImageButton
) : RecyclerView.ViewHolder(container) {
    /**
     * Typed as ImageView, so binding code works with the buttons through that base type.
     */
    @JvmField
    var iconView: ImageView = iconButton

    @JvmField
    var actionView: ImageView = actionButton

    companion object {
        const val viewType = 0
    }
}
