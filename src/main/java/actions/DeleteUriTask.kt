/*
 * When invoked, passes a ResolveMimeTypeTask built from the activity and the uri to
 * AsyncExecutor.doAsync, with the activity as owner.
 */
package actions

import alook.browser.files.DownloadPagesActivity
import android.net.Uri
import app.action.AsyncExecutor
import kotlin.jvm.functions.Function0

internal class DeleteUriTask(
    val owner: DownloadsFragment,
    val activity: DownloadPagesActivity,
    val uri: Uri
) : Function0<Unit> {
    override fun invoke() {
        AsyncExecutor.doAsync(
            activity,
            ResolveMimeTypeTask(activity, uri)
        )
    }
}
