/*
 * Int callback that ignores its argument and passes the stored DownloadTask to the adapter's
 * deleteDownload.
 */
package actions

import app.data.DownloadTask

class SelectBookAction(
    private val holder: DownloadListFragment.DownloadAdapter,
    private val callback: DownloadTask
) : (Int) -> Unit {
    override fun invoke(msg: Int) {
        holder.deleteDownload(callback)
    }
}
