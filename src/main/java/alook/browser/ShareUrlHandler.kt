/*
 * Shares a link or a local file. HTTP URLs go to openFromDialog with shareUrl; anything else is
 * read as a file URI and shared only if the file exists.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.isHttpUrl
import app.ui.util.toUri
import java.io.File

class ShareUrlHandler(
    private val url: String,
    private val browserActivity: BrowserActivity,
    private val shareUrl: String
) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        if (isHttpUrl(url, false)) {
            BrowserActivity.openFromDialog(browserActivity, url, shareUrl, null)
        } else {
            try {
                val file = File(toUri(url).path)
                if (file.exists()) {
                    val activity = browserActivity.getActivity()
                    // Only a BaseBrowserActivity can share the file; any other activity makes the
                    // press do nothing.
                    if (activity is BaseBrowserActivity) {
                        activity.shareFile(file)
                    }
                }
            } catch (e: Exception) {
                // Failures while parsing the URI or sharing are printed and swallowed here.
                e.printStackTrace()
            }
        }
    }
}
