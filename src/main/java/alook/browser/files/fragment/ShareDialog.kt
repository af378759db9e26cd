/*
 * Sets up a confirm alert for the given files. OK runs ShareFilesListener on them and Cancel only
 * closes the alert.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.AlertBuilder

class ShareDialog(
    private val files: List<@JvmWildcard File>,
    private val fragment: FileViewFragment
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(showAlert: AlertBuilder<DialogInterface>) {
        showAlert.positiveButton(android.R.string.ok, ShareFilesListener(files, fragment))
        showAlert.negativeButton(android.R.string.cancel, CancelDialogListener)
    }
}
