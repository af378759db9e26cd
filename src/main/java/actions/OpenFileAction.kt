/*
 * Callback that passes its file to the activity's shareFile, ignoring the index.
 */
package actions

import alook.browser.BaseBrowserActivity
import java.io.File

class OpenFileAction(
    private val activity: BaseBrowserActivity,
    private val file: File
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        activity?.shareFile(file)
    }
}
