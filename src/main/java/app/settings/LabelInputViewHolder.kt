/*
 * Holds the multi-line text row: its root layout, the label frame above the field, and the two
 * views that binding updates.
 */
package app.settings

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout

class LabelInputViewHolder(
    view: _LinearLayout,
    container: _FrameLayout,
    val titleView: TextView,
    val inputView: EditText,
) : RecyclerView.ViewHolder(view) {

    val container: View = container
}
