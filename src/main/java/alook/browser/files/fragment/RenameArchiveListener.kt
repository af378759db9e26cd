/*
 * Receives a password and starts extraction. A zip that is not being overwritten is opened with
 * zip4j and given the password when one was typed or the archive is encrypted. It is then listed
 * through extractEntries. If that setup throws, or for any other archive or overwrite case,
 * extraction goes straight through extractArchiveTo.
 */
package alook.browser.files.fragment

import net.lingala.zip4j.core.ZipFile
import java.io.File
import logging.ErrorLogger

class RenameArchiveListener(
    private val extension: String,
    private val overwrite: Boolean,
    private val file: File,
    private val fragment: FileViewFragment
) : (String) -> Unit {
    override fun invoke(password: String) {
        if (extension == "zip" && !overwrite) {
            val zip = ZipFile(file)
            try {
                // An unencrypted zip with an empty password is left without a password.
                if (password.isNotEmpty() || zip.isEncrypted()) zip.setPassword(password)
            } catch (e: Exception) {
                // Fall back to plain extraction when the archive can't be prepared
                ErrorLogger.log(e)
                fragment.extractArchiveTo(file, password, false, overwrite)
                return
            }
            fragment.extractEntries(zip, file)
        } else {
            fragment.extractArchiveTo(file, password, false, overwrite)
        }
    }
}
