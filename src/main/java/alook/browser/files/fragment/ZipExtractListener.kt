/*
 * Neutral-button handler for zip files. It extracts with an empty password and true as the last
 * argument, the position RenameArchiveListener fills with its overwrite flag.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import java.io.File

class ZipExtractListener(private val fragment: FileViewFragment, private val file: File) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.extractArchiveTo(file, "", true, true)
    }
}
