/*
 * Shows an input dialog for renaming a file, titled with its current name, and passes the file and
 * its extension to a RenameInputHandler that handles the result. Afterwards it sets the selection
 * on the returned EditText so that the base name can be edited directly.
 */
package alook.browser.files.fragment

import alook.browser.R

import alook.browser.files.activity.FileActivity

import android.widget.EditText

import app.ui.showInputDialog

import java.io.File

class RenameDialogCallback(
    private val file: File,
    private val activity: FileActivity,
    private val fragment: FileViewFragment
) : (Int) -> Unit {
    override fun invoke(arg: Int) {
        selectRenameText(arg)
    }

    fun selectRenameText(arg: Int) {
        val ext: String = file.extension
        val builder: EditText = activity.showInputDialog(
            title = file.name,
            yes = R.string.rename,
            hint = R.string.filename,
            callbackId = RenameInputHandler(
                activity = activity,
                fragment = fragment,
                file = file,
                ext = ext
            )
        )

        // Select everything before the dot; select the whole name for directories or files without an extension.
        if (file.isDirectory || file.extension.isEmpty()) {
            builder.setSelection(0, file.name.length)
        } else {
            // For example, with "notes.txt" the end index is the length 9, minus the extension's
            // 3, minus 1 for the dot, which gives 5, so "notes" is selected.
            builder.setSelection(0, file.name.length - file.extension.length - 1)
        }
    }
}
