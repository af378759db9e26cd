/*
 * Adapts a position callback to open the captured file through the FileActivity, ignoring the
 * position value.
 */
package alook.browser.files.fragment

import alook.browser.files.activity.FileActivity
import alook.browser.openFile
import java.io.File

class OpenFileAction(private val activity: FileActivity, private val file: File) : (Int) -> Unit {
    override fun invoke(position: Int) {
        openFile(position)
    }

    private fun openFile(position: Int){
        activity.openFile(file)
    }
}
