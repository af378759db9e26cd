package app.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout

/**
 * Keeps the header text view beside its _FrameLayout root.
 */
class HeaderViewHolder(itemView: _FrameLayout, var textView: TextView) :
    RecyclerView.ViewHolder(itemView) {
    companion object {
        const val VIEW_TYPE = 0
    }
}
