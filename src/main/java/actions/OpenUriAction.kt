/*
 * Callback that runs ResolveMimeTypeTask for its URI on a background thread through Anko's
 * doAsync, ignoring the index.
 */
package actions

import alook.browser.BaseBrowserActivity
import android.net.Uri
import org.jetbrains.anko.doAsync

class OpenUriAction(
    private val owner: DownloadsFragment,
    private val activity: BaseBrowserActivity,
    private val uri: Uri
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        activity.doAsync(task = ResolveMimeTypeTask(activity, uri))
    }
}
