/*
 * Takes the name the user entered and creates that file in the fragment's current folder. It then
 * opens the file in FileViewAndEditActivity in edit mode and refreshes the list. An empty name
 * shows an input error. An exception during creation shows an alert with its message and stops.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileViewAndEditActivity
import androidx.fragment.app.FragmentActivity
import org.jetbrains.anko.internals.AnkoInternals
import ui.Dialogs
import util.Extensions
import util.ResourceUtils

class CreateFileDialog(
    private val activity: FragmentActivity,
    private val fragment: FileViewFragment
) : (String) -> Unit {
    override fun invoke(fileName: String) {
        if (fileName.isEmpty()) {
            Extensions.showError(activity, R.string.invalid_input)
            return
        }
        val file = Extensions.childFile(fragment.getFolder(), fileName)
        try {
            // createNewFile returns false for an existing file instead of throwing, so that case
            // still opens the editor.
            file.createNewFile()
        } catch (e: Exception) {
            Dialogs.showAlert(
                fragment.requireActivity(),
                e.localizedMessage,
                ResourceUtils.getString(R.string.create_error),
                CreateErrorDialog
            )
            return
        }
        // The extras carry the file under "file" and the edit flag under "edit".
        val intent = AnkoInternals.createIntent(
            fragment.requireActivity(),
            FileViewAndEditActivity::class.java,
            arrayOf("file" to file, "edit" to true)
        )
        fragment.startActivity(intent)
        fragment.refreshFileList()
    }
}
