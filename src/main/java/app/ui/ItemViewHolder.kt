/*
 * Holds references to the views of one list row, with the SwipeLayout as the row's root view.
 * Callers read and replace the title, action button and the top, middle and bottom views through
 * these mutable fields.
 */
package app.ui

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout

class ItemViewHolder(adapter: SwipeLayout, contentView: _FrameLayout,
                     titleView: TextView,
                     button: ImageButton, actionButton: Button,
                     topView: View, middleView: View, bottomView: View): RecyclerView.ViewHolder(adapter){

    var contentView: View = contentView
    var titleView: TextView = titleView
    var actionButton: Button = actionButton

    var topView: View = topView
    var middleView: View = middleView
    var bottomView: View = bottomView

    companion object {
        /**
         * This is the view type for rows that use this holder.
         */
        const val DEFAULT_TYPE = 0
    }
}
