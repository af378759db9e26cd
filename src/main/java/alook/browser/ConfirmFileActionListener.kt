/*
 * When UrlUtils.isHttpScheme accepts the path, opens the share menu with the path and name.
 * Otherwise it parses the path as a URI and shares the local file at its path part when that file
 * exists. Any exception on that second route is only printed.
 */
package alook.browser

import android.content.DialogInterface
import java.io.File

class ConfirmFileActionListener(
    private val activity: BrowserActivity,
    private val path: String,
    private val name: String
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        if (UrlUtils.isHttpScheme(this.path, false)) {
            val activity = this.activity
            val path = this.path
            val name = this.name
            activity.showShareMenu(path, name, null as String?)
            return
        }
        try {
            val uriPath = UrlUtils.parseUri(this.path).path
            val file = File(uriPath)
            // A file that does not exist is skipped, and nothing is shown to the user.
            if (file.exists()) {
                this.activity.shareFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
