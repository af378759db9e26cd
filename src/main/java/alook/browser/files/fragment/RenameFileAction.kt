/*
 * Callback that, for any position, opens a rename dialog prefilled with the file name and hands
 * the input to RenameInputHandler.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileActivity
import app.ui.createUrlEditDialogWithDefaults
import java.io.File

class RenameFileAction(private val file: File, private val activity: FileActivity, private val fragment: FileViewFragment) : (Int) -> Unit{
    override fun invoke(position: Int) {
        showRenameDialog(position)
    }

    private fun showRenameDialog(position: Int) {
        val f = file
        val extension = f.extension
        val editText = activity.createUrlEditDialogWithDefaults(f.name, R.string.rename, R.string.filename, handler = RenameInputHandler(activity, fragment, f, extension))
        // 文件夹全选，有后缀上一下选择文件名
        if (f.isDirectory || extension.isEmpty()) {
            editText.setSelection(0, f.name.length)
        } else {
            // Selects only the base name: for photo.jpg, length 9 minus extension 3 minus the dot
            // gives the range 0 to 5, which is photo.
            editText.setSelection(0, f.name.length - extension.length - 1)
        }
    }
}
