/*
 * Applies a rename typed by the user. The input is sanitized and then given a unique name in the
 * current folder. Folders, and files whose extension stays the same, are renamed at once. A
 * changed extension first asks for confirmation through ExtensionChangeAlert.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.files.activity.FileActivity
import app.ui.showTextDialog
import java.io.File

class RenameInputHandler(
    private val activity: FileActivity,
    private val fragment: FileListFragment,
    private val file: File,
    private val oldExtension: String
) : (String) -> Unit {

  override operator fun invoke(param: String) {
    val newName = UrlUtils.sanitizeFileName(param)
    if (param.isEmpty()) {
      ViewUtils.showErrorResId(activity, R.string.invalid_input)
    } else {
      val target = ViewUtils.uniqueFile(fragment.getFolder(), newName)
      // Directories skip the extension comparison entirely.
      if (file.isDirectory) {
        file.renameTo(target)
        fragment.reloadFiles()
      } else {
        if (UrlUtils.getFileExtension(newName) == oldExtension) {
          file.renameTo(target)
          fragment.reloadFiles()
        } else {
          // Nothing is renamed here; the rename happens only if the user accepts in this dialog.
          showTextDialog(
              fragment.requireActivity(),
              fragment.getString(R.string.are_you_sure_to_change_extension_from_to_,
                  oldExtension, UrlUtils.getFileExtension(newName)),
              null,
              ExtensionChangeAlert(fragment, newName, oldExtension, file, target)
          )
        }
      }
    }
  }

}
