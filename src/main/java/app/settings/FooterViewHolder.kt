package app.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.action.FrameContainer

/**
 * Keeps the footer text view beside its FrameContainer root.
 */
class FooterViewHolder(itemView: FrameContainer, var textView: TextView) :
    RecyclerView.ViewHolder(itemView) {
    companion object {
        const val VIEW_TYPE = 0
    }
}
