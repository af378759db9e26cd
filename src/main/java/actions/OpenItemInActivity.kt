/*
 * Callback that shows the add-download dialog for its task, but only when the activity is a
 * DownloadPagesActivity.
 */
package actions

import alook.browser.BaseBrowserActivity
import alook.browser.files.DownloadPagesActivity
import app.data.DownloadTask

class OpenItemInActivity(
    private val activity: BaseBrowserActivity,
    private val item: DownloadTask
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // Any other activity makes this cast yield null, so nothing is shown.
        val pages = activity as? DownloadPagesActivity
        pages?.showAddDownloadDialog(item)
    }
}
