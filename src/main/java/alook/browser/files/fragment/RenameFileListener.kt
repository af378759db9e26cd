/*
 * Applies a non-empty password to an already opened zip, then hands the zip and file to
 * extractEntries; an empty password leaves the zip unchanged.
 */
package alook.browser.files.fragment

import net.lingala.zip4j.core.ZipFile
import java.io.File

class RenameFileListener(
    private val zip: ZipFile,
    private val fragment: FileViewFragment,
    private val file: File
) : (String) -> Unit {
    override fun invoke(password: String) {
        if (password.isNotEmpty()) zip.setPassword(password)
        fragment.extractEntries(zip, file)
    }
}
