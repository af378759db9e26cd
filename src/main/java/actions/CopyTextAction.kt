/*
 * Callback that copies the download task's URL to the clipboard, ignoring the index it is called
 * with.
 */
package actions

import alook.browser.BaseBrowserActivity
import alook.browser.ViewUtils
import app.data.DownloadTask

class CopyTextAction(
    private val activity: BaseBrowserActivity,
    private val item: DownloadTask
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        ViewUtils.copyToClipboard(activity, item.url)
    }
}
