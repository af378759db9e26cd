/*
 * Starts multi-select from a row. If the fragment isn't already selecting, it asks a FileActivity
 * host to enter edit mode, records the position, marks the row selected and updates the toolbar.
 * In select mode it does nothing.
 */
package alook.browser.files.fragment

import alook.browser.files.activity.FileActivity
import androidx.recyclerview.widget.RecyclerView
import ui.FileViewHolder

class SelectionToggle(
    private val fragment: FileViewFragment,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isSelectMode()) {
            // A host that isn't a FileActivity skips edit mode, but the position is still recorded
            // and the row marked.
            val activity = fragment.activity as? FileActivity
            activity?.enterEditMode()
            fragment.getSelectedPositions().add(position)
            (holder as FileViewHolder).setItemSelected(true)
            fragment.updateEditToolbar()
        }
    }
}
