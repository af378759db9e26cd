package alook.browser

import android.content.DialogInterface
import java.io.File

class FileSaveConfirmListener(
    val host: BookmarkActivity,
    val file: File
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // Opens the saved file in the file viewer once the dialog is confirmed.
        host.openFileViewer(file)
    }
}
