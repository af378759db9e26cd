/*
 * Int callback that ignores its argument and opens the stored file through
 * BaseBrowserActivity.openFile, passing false.
 */
package actions

import alook.browser.BaseBrowserActivity
import java.io.File

class ShowFileAction(
    private val activity: BaseBrowserActivity,
    private val file: File
) : (Int) -> Unit {
    override fun invoke(msg: Int) {
        BaseBrowserActivity.openFile(activity, file, false)
    }
}
