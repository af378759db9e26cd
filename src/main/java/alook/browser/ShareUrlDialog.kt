/*
 * Builds the share dialog's three buttons. OK does nothing extra, share hands both URLs to
 * ShareUrlHandler, and the neutral button copies the plain url through CopyUrlHandler.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class ShareUrlDialog(
    private val url: String,
    private val browserActivity: BrowserActivity,
    private val shareUrl: String
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.positiveButton(android.R.string.ok, ShareDialogOkHandler)
        p1.negativeButton(R.string.share, ShareUrlHandler(url, browserActivity, shareUrl))
        p1.neutralPressed(R.string.copy_url, CopyUrlHandler(browserActivity, url))
    }
}
