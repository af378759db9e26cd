/*
 * Background task that parses saved HTML with Jsoup, fills FolderSiteManager's groups from the
 * body, sorts them by name, then posts DispatchRunnable to the UI thread.
 */
package actions

import android.app.Activity
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jsoup.Jsoup

class ParseDocumentTask(
    private val activity: Activity,
    private val file: File,
    private val content: String
) : (AnkoAsyncContext<Activity>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<Activity>) {
        // The file's parent directory serves as base URI, so relative links resolve against it.
        val doc = Jsoup.parse(content, file.parentFile.toURI().toString())
        val docText = doc.body()
        FolderSiteManager.parseSites(docText, "", -1L)
        val normalCount = FolderSiteManager.groups.size
        // Sorting is skipped for zero or one group.
        if (normalCount > 1) {
            FolderSiteManager.groups.sortWith(NameComparator())
        }
        activity.runOnUiThread(DispatchRunnable(0, activity))
    }
}
