/*
 * Handles the new name typed for a file or folder. The name is sanitized and resolved inside the
 * fragment's current folder. A folder, or a file whose extension stays the same, is renamed at
 * once and the list is refreshed. If a file's extension would change, an alert first asks whether
 * to use the new extension or keep the old one, and only the positive button renames.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileActivity
import app.ui.showAlert
import util.FileNames
import util.childFile
import util.showErrorToast
import java.io.File

class RenameInputHandler(
    private val activity: FileActivity,
    private val fragment: FileViewFragment,
    private val file: File,
    private val oldExtension: String
) : (String) -> Unit {
    override fun invoke(value: String) {
        onRename(value)
    }

    fun onRename(value: String) {
        var name = value
        name = FileNames.sanitize(name)
        if (value.isEmpty()) {
            activity.showErrorToast(R.string.invalid_input)
            return
        }
        val dest = fragment.folder.childFile(name)
        // Folders skip the extension comparison entirely.
        if (file.isDirectory) {
            file.renameTo(dest)
            fragment.refreshFileList()
        } else if (FileNames.extension(name) == oldExtension) {
            file.renameTo(dest)
            fragment.refreshFileList()
        } else {
            val message = fragment.getString(R.string.are_you_sure_to_change_extension_from_to_, oldExtension, FileNames.extension(name))
            // Both extensions are named in the message and on the buttons, so the user sees
            // exactly what changes. The negative button keeps the file as it is.
            fragment.requireActivity().showAlert(message, null) {
                val positive = fragment.getString(R.string.use_, FileNames.extension(name))
                positiveButton(positive) {
                    file.renameTo(dest)
                    fragment.refreshFileList()
                }
                val negative = fragment.getString(R.string.keep_, oldExtension)
                negativeButton(negative, KeepExtensionListener)
            }
        }
    }
}
