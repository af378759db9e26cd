/*
 * Dialog callback that resets FolderSiteManager's shared state, shows a parsing progress indicator
 * and starts ParseDocumentTask in the background.
 */
package actions

import alook.browser.R
import alook.browser.ViewUtils
import android.app.Activity
import android.content.DialogInterface
import java.io.File
import org.jetbrains.anko.doAsync

class StartParsingAction(
    private val activity: Activity,
    private val file: File,
    private val content: String
) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // The reset must come before the task starts so that results of an earlier parse don't mix
        // with the new ones.
        FolderSiteManager.groupIndex = 0
        FolderSiteManager.groups.clear()
        FolderSiteManager.homeSites.clear()
        FolderSiteManager.bookmarkSites.clear()
        ViewUtils.showProgress(activity, R.string.parsing_)
        activity.doAsync(task = ParseDocumentTask(activity, file, content))
    }
}
