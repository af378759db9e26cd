/*
 * Writes the bookmarks HTML held in bookmarksHtml to a new file in the downloads folder once the
 * save-bookmark permission is granted. It then shows the file's path in an alert whose three
 * buttons pass the file to listener objects. Callers must set bookmarksHtml before the permission
 * result arrives, because a null or empty value makes the grant do nothing.
 */
package alook.browser

import actions.FolderSiteManager
import app.ui.showAlert
import java.text.SimpleDateFormat
import java.util.Date

abstract class BookmarkActivity : BaseBrowserActivity() {
    var bookmarksHtml: String? = null

    final override fun onPermissionGranted(requestCode: Int) {
        if (requestCode == R.id.save_bookmark_request_id) {
            bookmarksHtml?.takeIf { it.isNotEmpty() }?.let { html ->
                val exportDir = FolderSiteManager.getDownloadsDir()
                // The name joins a fixed prefix, the localized bookmarks label and a timestamp
                // down to the second, so exports made in different seconds get different names
                // before sanitizeFileName strips characters such as ':' or '/'.
                val fileName = StringBuilder("Alook_")
                    .append(Dimens.getStringRes(R.string.bookmarks))
                    .append('_')
                    .append(
                        SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
                            .format(Date(System.currentTimeMillis()))
                    )
                    .append(".html")
                    .toString()
                val targetFile = ViewUtils.uniqueFile(
                    exportDir,
                    UrlUtils.sanitizeFileName(fileName)
                )

                try {
                    // The folder is created before createNewFile, so the first export works even
                    // when the downloads folder does not exist yet.
                    FolderSiteManager.getDownloadsDir().mkdirs()
                    targetFile.createNewFile()
                    targetFile.writeText(html)
                } catch (ex: Exception) {
                    // On any failure to create or write the file, the error message is shown and
                    // the return skips the success alert.
                    ViewUtils.showErrorMessage(this, ex.localizedMessage)
                    return
                }

                showAlert(
                    this,
                    targetFile.absolutePath,
                    Dimens.getStringRes(R.string.export_bookmkars)
                ) {
                    positiveButton(
                        android.R.string.ok,
                        DismissDialogListener
                    )
                    neutralPressed(
                        R.string.view,
                        FileSaveConfirmListener(this@BookmarkActivity, targetFile)
                    )
                    negativeButton(
                        R.string.share,
                        FileDeleteAction(this@BookmarkActivity, targetFile)
                    )
                }
            }
        }
    }
}
