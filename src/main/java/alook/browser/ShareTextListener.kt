/*
 * Dialog callback that shares the body as plain text through the system chooser.
 */
package alook.browser

import android.content.DialogInterface
import android.content.Intent

class ShareTextListener(
    val activity: BrowserActivity,
    val title: String?,
    val body: String?
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        val share = Intent(Intent.ACTION_SEND)
        // Only the body goes into EXTRA_TEXT; the title labels the chooser and is not part of the
        // shared content.
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, body)
        activity.startActivity(Intent.createChooser(share, title))
    }
}
