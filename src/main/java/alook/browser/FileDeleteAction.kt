/*
 * Dialog callback that passes the captured file to BookmarkActivity.shareFile, ignoring the
 * dialog.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File

class FileDeleteAction(val host: BookmarkActivity, val file: File) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        host.shareFile(file)
    }
}
