/*
 * RecyclerView holder for a search engine row. It keeps direct references to the tag flow content
 * area, icon, separator, action image and inner container, so binding code can update them without
 * lookups. The row's outer linear layout is the item root passed to the superclass.
 */
package search

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko._FrameLayout
import app.ui.RecycledSafeImageView
import app.ui.TagFlowLayout

class SearchEngineViewHolder(
    itemLayout: _LinearLayout,
    @JvmField var contentView: TagFlowLayout,
    iconImage: RecycledSafeImageView,
    separator: _FrameLayout,
    actionImage: RecycledSafeImageView,
    containerLayout: _LinearLayout
) : RecyclerView.ViewHolder(itemLayout) {
    @JvmField
    var iconView: ImageView = iconImage

    @JvmField
    var separatorView: View = separator

    @JvmField
    var actionView: ImageView = actionImage

    @JvmField
    var containerView: LinearLayout = containerLayout

    /**
     * Reported as the item view type; it has the same value as EngineViewHolder.viewType.
     */
    companion object {
        const val viewType = 0
    }
}
