/*
 * Callback that enters edit mode with this position selected and its holder checked; if the
 * fragment is already in edit mode, nothing happens.
 */
package actions

import app.ui.ShortcutViewHolder

class SelectItemAction(
    private val owner: DownloadsFragment,
    private val position: Int,
    private val selection: ShortcutViewHolder
) : () -> Unit {

    override fun invoke() {
        with(owner) {
            if (!editMode) {
                toggleEditMode()
                selectedPositions.add(position)
                selection.setChecked(true)
                updateActionButtons()
            }
        }
    }
}
