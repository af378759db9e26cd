package alook.browser.files.fragment

import android.content.DialogInterface
import java.io.File
import me.d_2

class ShareDialog(
    private val files: List<@JvmWildcard File>,
    private val fragment: FileViewFragment
) : (d_2<DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<DialogInterface>) {
        // Files are deleted only through the OK action; cancel leaves them untouched.
        showAlert.c(android.R.string.ok, ShareFilesListener(files, fragment))
        showAlert.a(android.R.string.cancel, CancelDialogListener)
    }
}
