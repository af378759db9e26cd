/*
 * Holds the views of one book row so they can be filled without looking them up again. The views
 * are built elsewhere and passed in, and the SwipeLayout becomes the holder's item view. The init
 * block copies each constructor argument into the property of the same name.
 */
package actions

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._RelativeLayout
import app.ui.RecycledSafeImageView
import app.ui.SwipeLayout

class BookViewHolder(
    layout: SwipeLayout,
    root: _RelativeLayout,
    thumbnail: RecycledSafeImageView,
    titleView: TextView,
    subtitleView: TextView,
    detailView: TextView,
    actionButton: ImageButton,
    progressBar: ProgressBar,
    button: Button
) : RecyclerView.ViewHolder(layout) {

    var progressBar: ProgressBar

    var root: View

    val thumbnail: ImageView

    var actionButton: ImageButton

    @JvmField
    var subtitleView: TextView

    var titleView: TextView

    var detailView: TextView

    var button: Button

    init {
        this.root = root
        this.thumbnail = thumbnail
        this.subtitleView = subtitleView
        this.actionButton = actionButton
        this.titleView = titleView
        this.detailView = detailView
        this.progressBar = progressBar
        this.button = button
    }

    companion object {
        @JvmField
        val DEFAULT_ID: Int = 0
    }
}
