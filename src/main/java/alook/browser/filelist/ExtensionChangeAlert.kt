/*
 * Builds the confirmation shown when a rename would change a file's extension. The positive button
 * is labelled with the new extension and renames source to target. The negative button is labelled
 * with the old extension and leaves the file as it is.
 */
package alook.browser.filelist

import alook.browser.R
import alook.browser.UrlUtils
import org.jetbrains.anko.AlertBuilder
import java.io.File

class ExtensionChangeAlert(
    private val fragment: FileListFragment,
    private val newName: String,
    private val fileExtension: String,
    private val source: File,
    private val target: File
) : (AlertBuilder<*>) -> Unit {
  override fun invoke(alert: AlertBuilder<*>) {
    alert.positiveButton(
        fragment.getString(R.string.use_, UrlUtils.getFileExtension(newName)),
        RenameFileAction(source, target, fragment)
    )
    alert.negativeButton(fragment.getString(R.string.keep_, fileExtension), NoOpDialogClickListener)
  }
}
