/*
 * On confirm, passes each file to Extensions.deleteFile, shows the returned result through the
 * fragment, then refreshes the list.
 */
package alook.browser.files.fragment

import android.content.DialogInterface
import java.io.File
import util.Extensions

class ShareFilesListener(
    private val files: List<@JvmWildcard File>,
    private val fragment: FileViewFragment
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        var shareResults: String? = null
        // Each call overwrites shareResults, so only the last file's result reaches
        // showErrorFromExtract.
        files.forEach { shareResults = Extensions.deleteFile(it) }
        fragment.showErrorFromExtract(shareResults)
        fragment.refreshFileList()
    }
}
