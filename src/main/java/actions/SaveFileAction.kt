/*
 * Menu callback that ignores the chosen index and asks the host activity to save the file, passing
 * true.
 */
package actions

import alook.browser.BaseBrowserActivity
import java.io.File

class SaveFileAction(private val host: BaseBrowserActivity, private val file: File) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        host.saveFile(file, true)
    }
}
