/*
 * Int callback that ignores its argument and asks the hosting DownloadPagesActivity to show its
 * add-download dialog for the stored DownloadTask.
 */
package actions

import alook.browser.files.DownloadPagesActivity
import app.data.DownloadTask

class DownloadPagesAction(
    private val host: DownloadListFragment,
    private val callback: DownloadTask
) : (Int) -> Unit {
    override fun invoke(msg: Int) {
        // When host.getActivity() is not a DownloadPagesActivity, nothing happens.
        val activity = host.getActivity() as? DownloadPagesActivity
        activity?.showAddDownloadDialog(callback)
    }
}
