/*
 * Renames a downloaded file on disk and in the Realm record of its DownloadTask through a
 * text-edit dialog. The entered name is sanitized, rejected when empty, and turned into a free
 * file in the same folder. The rename then runs at once if the extension is unchanged, or after
 * ExtensionChangeListener confirms the change. Renaming is refused while ConversionQueue still
 * holds a task with the download's id.
 */
package actions

import alook.browser.AppUtils
import alook.browser.BaseBrowserActivity
import alook.browser.R
import alook.browser.UrlUtils
import alook.browser.ViewUtils
import app.data.DownloadTask
import app.download.ConversionQueue
import app.ui.AlertDialogBuilder
import app.ui.showTextDialog
import app.ui.showTextEditDialogDefault
import logging.Logger2
import java.io.File

class RenameDialogAction(
    private val file: File,
    private val activity: BaseBrowserActivity,
    private val fragment: DownloadsFragment,
    private val callback: DownloadTask
) : (Int) -> Unit {
    override fun invoke(msg: Int) {
        val oldExtension = file.extension
        val editText = activity.showTextEditDialogDefault(
            file.name,
            R.string.rename,
            R.string.input_filename
        ) { newName ->
            val sanitizedName = UrlUtils.sanitizeFileName(newName)
            if (sanitizedName.isEmpty()) {
                ViewUtils.showErrorResId(activity, R.string.invalid_input)
                return@showTextEditDialogDefault
            }

            val parent = file.parentFile
            // Chosen before any confirmation, so the target name is fixed when the input is
            // accepted.
            val newFile = ViewUtils.uniqueFile(parent, sanitizedName)
            // Typed as () -> Any because the branches yield the hint dialog or Unit; only a
            // successful renameTo leads to the transaction and list refresh.
            val renameAction: () -> Any = {
                if (ConversionQueue.hasTask(callback.id)) {
                    // the file is still being transcoded, so it cannot be renamed yet
                    val dialog = AlertDialogBuilder(fragment.requireContext())
                    dialog.builder.setMessage(R.string.transcoding_hint)
                    dialog.setPositiveButton(android.R.string.ok, EmptyDialogClickHandler)

                    // A failure to show is logged and the dialog is still returned.
                    try {
                        dialog.show()
                    } catch (t: Exception) {
                        Logger2.logError(t)
                    }
                    dialog
                } else if (!file.renameTo(newFile)) {
                    ViewUtils.showErrorResId(activity, R.string.invalid_input)
                    Unit
                } else {
                    AppUtils.getDefaultRealm().executeTransaction(
                        RenameFileTransaction(
                            callback,
                            newFile,
                            sanitizedName
                        )
                    )
                    fragment.refreshList(false)
                    Unit
                }
            }

            if (UrlUtils.getFileExtension(sanitizedName) == oldExtension) {
                renameAction()
                return@showTextEditDialogDefault
            }

            val message = fragment.getString(
                R.string.are_you_sure_to_change_extension_from_to_,
                oldExtension,
                UrlUtils.getFileExtension(sanitizedName)
            )
            val action = ExtensionChangeListener(
                fragment,
                sanitizedName,
                oldExtension,
                renameAction
            )
            showTextDialog(fragment.requireContext(), message, null, action)
        }

        // Example: "notes.txt" has length 9 and extension "txt", so the selection runs from 0 to 9
        // - 3 - 1 = 5, covering "notes"; with no extension the whole name is selected.
        if (file.extension.isEmpty()) {
            editText.setSelection(0, file.name.length)
        } else {
            // select only the base name, leaving ".extension" out
            editText.setSelection(
                0,
                file.name.length -
                    file.extension.length -
                    1
            )
        }
    }
}
