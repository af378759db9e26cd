/*
 * OK handler from ArchiveOptionsDialog. A zip goes to handleArchiveOpen. Any other extension is
 * extracted directly with an empty password and false as the last argument.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import java.io.File

class ZipConfirmListener(
    private val extension: String,
    private val fragment: FileViewFragment,
    private val file: File
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        if (extension == "zip") {
            fragment.handleArchiveOpen(file)
        } else {
            fragment.extractArchiveTo(file, "", true, false)
        }
    }
}
