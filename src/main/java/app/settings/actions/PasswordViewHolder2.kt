/*
 * View holder for one saved-login row in a swipe layout. It holds direct references to the title,
 * subtitle, username, buttons and separator views, so binding needs no lookups. The container is
 * kept only as a plain View.
 */
package app.settings.actions

import org.jetbrains.anko._FrameLayout
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.SwipeLayout

class PasswordViewHolder2(
    itemView: SwipeLayout,
    container: _FrameLayout,
    var titleView: TextView,
    var subtitleView: TextView,
    var usernameView: TextView,
    var moreButton: ImageButton,
    var actionButton: Button,
    var divider: View,
    var spacer: View,
    var separator: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Kept only as a plain View. Anything specific to _FrameLayout needs a cast.
     */
    var container: View = container

    companion object {
        const val VIEW_TYPE_PASSWORD = 0
    }
}
