package alook.browser

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BookmarkViewHolder(
    itemView: SquareView,
    val iconView: ImageView,
    val titleView: TextView,
    val actionView: ImageView
) : RecyclerView.ViewHolder(itemView) {
    var timestamp: Long = 0L
    @JvmField
    var position: Int = 0
}
