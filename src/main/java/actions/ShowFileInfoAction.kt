/*
 * Menu callback that ignores the chosen index and copies the download's URL to the clipboard, only
 * while the fragment is attached.
 */
package actions

import alook.browser.ViewUtils
import app.data.DownloadTask

class ShowFileInfoAction(private val fragment: DownloadListFragment, private val download: DownloadTask) : ((Int) -> Unit) {
    override fun invoke(which: Int) {
        fragment.activity?.run {
            ViewUtils.copyToClipboard(this, download.url)
        }
    }
}
