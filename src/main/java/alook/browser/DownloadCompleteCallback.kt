/*
 * Handles the result of saving a file. A null result shows a save-failed error. Otherwise the file
 * is recorded in the default Realm as a completed DownloadTask, the progress indicator is
 * dismissed, and the added-to-files dialog is shown.
 */
package alook.browser

import app.data.DownloadTask
import java.io.File

class DownloadCompleteCallback(val activity: BrowserActivity) : (Pair<File, String>?) -> Unit {

    override fun invoke(result: Pair<File, String>?) {
        if (result == null) {
            ViewUtils.showErrorResId(activity, R.string.save_failed)
        } else {
            val file = result.first
            val downloadTask = DownloadTask()
            downloadTask.completed = true
            // url and fileUri both receive the same URI string built from the file.
            downloadTask.url = ViewUtils.fileToUriString(file)
            downloadTask.size = file.length()
            downloadTask.fileName = file.name
            downloadTask.fileUri = ViewUtils.fileToUriString(file)
            AppContext.getDefaultRealm().executeTransaction(ItemCallback(downloadTask))
            ViewUtils.dismissCurrentProgress(activity)
            activity.showAddedToFilesDialog("downloaded")
        }
    }
}
