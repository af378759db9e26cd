/*
 * Menu callback that ignores the chosen index and passes its one download to the adapter's
 * deleteDownload.
 */
package actions

import app.data.DownloadTask

class DeleteDownloadAction(private val adapter: DownloadListFragment.DownloadAdapter, private val download: DownloadTask) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        adapter.deleteDownload(download)
    }
}
