/*
 * Holds one RecyclerView row's views: the outer frame goes to the base holder, while the inner
 * layout, title, action button and divider stay reachable.
 */
package app.ui

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._RelativeLayout

class CellViewHolder(
    itemView: _FrameLayout,
    rootView: _RelativeLayout,
    var titleView: TextView,
    var actionButton: ImageButton,
    var dividerView: View
) : RecyclerView.ViewHolder(itemView) {
    var rootView: View = rootView
}
