package alook.browser

import android.content.DialogInterface
import java.io.File

class FileSaveConfirmListener(
    val host: BookmarkActivity,
    val file: File
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Saves the chosen file once the dialog is confirmed.
        BaseBrowserActivity.saveFile(host, file, 6)
    }
}
