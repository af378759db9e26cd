/*
 * View holder for a grid cell with an icon, a title and an action image. The page-images grid
 * reaches the same three views and the position field through alias properties, so writing
 * boundPosition also changes position.
 */
package alook.browser

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class BookmarkViewHolder(
    itemView: SquareView,
    val iconView: ImageView,
    @JvmField val titleView: TextView,
    @JvmField val actionView: ImageView
) : RecyclerView.ViewHolder(itemView) {
    var timestamp: Long = 0L
    @JvmField
    var position: Int = 0

    // The page-images grid's names for its views and the item it shows.
    val imageView: ImageView get() = iconView
    val coverView: TextView get() = titleView
    val checkMark: ImageView get() = actionView
    var boundPosition: Int
        get() = position
        set(value) { position = value }
    var boundId: Long = RecyclerView.NO_ID
}
