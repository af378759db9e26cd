/*
 * Fills an Anko alert with a cancelable three-item list for one file and passes the chosen item on
 * to the activity's openFile.
 */
package alook.browser.files.fragment

import alook.browser.R
import alook.browser.files.activity.FileActivity
import util.Res
import org.jetbrains.anko.AlertBuilder
import java.io.File

class ActionChoiceDialog(
    private val activity: FileActivity,
    private val file: File
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        buildDialog(builder)
    }

    fun buildDialog(builder: AlertBuilder<*>) {
        builder.isCancelable = true
        val actions = listOf(Res.string(R.string.install), Res.string(R.string.open_in_other_app), Res.string(R.string.cancel))
        // Index follows the order of actions: 0 installs, 1 opens in another app (second openFile
        // argument true), and 2 is cancel, which does nothing.
        builder.items(actions) { _, index ->
            if (index != 2) {
                activity.openFile(file, index == 1)
            }
        }
    }
}
