/*
 * Background task that asks the content resolver for the URI's MIME type and passes the type and
 * URI to OpenContentRunnable on the UI thread.
 */
package actions

import alook.browser.BaseBrowserActivity
import android.net.Uri
import org.jetbrains.anko.AnkoAsyncContext

class ResolveMimeTypeTask(
    private val activity: BaseBrowserActivity,
    private val uri: Uri
) : (AnkoAsyncContext<BaseBrowserActivity>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<BaseBrowserActivity>) {
        var mimeType: String? = null
        // A SecurityException leaves the type null, and OpenContentRunnable still runs.
        try {
            mimeType = activity.contentResolver.getType(uri)
        } catch (e: SecurityException) {}
        activity.runOnUiThread(OpenContentRunnable(activity, mimeType, uri))
    }
}
