/*
 * Menu callback that ignores the chosen index and opens the fragment's delete confirmation for
 * this single download, anchored to the given button.
 */
package actions

import android.view.View
import app.data.DownloadTask

class ConfirmDeleteAction(private val downloadsFragment: DownloadsFragment, private val download: DownloadTask, private val downloadButton: View) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        downloadsFragment.showDeleteConfirm(downloadButton, listOf(download))
    }
}
