/*
 * Handles a pick from an item's menu. Index 0 opens the file menu anchored on the row, and any
 * other index deletes the selected files.
 */
package alook.browser.files.fragment

import androidx.recyclerview.widget.RecyclerView
import java.io.File
import ui.FileViewHolder

class ItemMenuChoiceListener(
    private val fragment: FileViewFragment,
    private val file: File,
    private val holder: RecyclerView.ViewHolder
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        if (which == 0) {
            // holder must be a FileViewHolder, or the cast throws.
            fragment.showFileMenu(file, (holder as FileViewHolder).getMenuAnchor())
        } else {
            fragment.deleteSelectedFiles()
        }
    }
}
