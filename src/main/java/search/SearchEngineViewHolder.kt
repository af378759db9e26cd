package search

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.action.BaseLinearLayout
import app.action.FrameContainer
import app.ui.RecycledSafeImageView
import app.ui.TagFlowLayout

/**
 * The safe-image and container views are exposed through their base View types.
 */
class SearchEngineViewHolder(
    itemLayout: BaseLinearLayout,
    @JvmField var contentView: TagFlowLayout,
    iconImage: RecycledSafeImageView,
    separator: FrameContainer,
    actionImage: RecycledSafeImageView,
    containerLayout: BaseLinearLayout
) : RecyclerView.ViewHolder(itemLayout) {
    @JvmField
    var iconView: ImageView = iconImage

    @JvmField
    var separatorView: View = separator

    @JvmField
    var actionView: ImageView = actionImage

    @JvmField
    var containerView: LinearLayout = containerLayout

    companion object {
        /**
         * Same value, 0, as EngineViewHolder.viewType.
         */
        const val viewType = 0
    }
}
