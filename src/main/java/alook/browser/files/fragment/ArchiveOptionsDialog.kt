package alook.browser.files.fragment

import alook.browser.R
import android.content.DialogInterface
import java.io.File
import me.d_2

class ArchiveOptionsDialog(
    private val extension: String,
    private val fragment: FileViewFragment,
    private val file: File
) : (d_2<DialogInterface>) -> Unit {
    override fun invoke(showAlert: d_2<DialogInterface>) {
        showAlert.c(android.R.string.ok, ZipConfirmListener(extension, fragment, file))
        showAlert.a(android.R.string.cancel, NoopDialogListener)
        // Only zip archives get the extra unzip choice; other extensions offer just the OK and
        // cancel actions.
        if (extension == "zip") {
            showAlert.b(R.string.p7z_unzip, ZipExtractListener(fragment, file))
        }
    }
}
