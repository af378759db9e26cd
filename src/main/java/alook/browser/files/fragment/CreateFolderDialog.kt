/*
 * Creates a folder with the entered name in the fragment's current folder. An empty name or a
 * failed mkdir shows an error; success refreshes the list.
 */
package alook.browser.files.fragment

import alook.browser.R
import androidx.fragment.app.FragmentActivity
import util.Extensions

class CreateFolderDialog(
    private val activity: FragmentActivity,
    private val fragment: FileViewFragment
) : (String) -> Unit {
    override fun invoke(folderName: String) {
        if (folderName.isEmpty()) {
            Extensions.showError(activity, R.string.invalid_input)
            return
        }
        val file = Extensions.childFile(fragment.getFolder(), folderName)
        // mkdir returns false when the folder already exists or the parent is missing.
        val created = file.mkdir()
        if (!created) {
            Extensions.showError(activity, R.string.create_error)
            return
        }
        fragment.refreshFileList()
    }
}
