/*
 * Callback for a file operation. A non-null error is shown through the owning fragment, and on
 * success the file is shared through the browser activity.
 */
package app.settings.actions

import alook.browser.BaseBrowserActivity
import java.io.File

class FileDeleteCallback(
    private val owner: UserScriptFragment,
    private val activity: BaseBrowserActivity,
    private val file: File
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        if (e != null) {
            owner.showError(e)
        } else {
            activity.shareFile(file)
        }
    }
}
