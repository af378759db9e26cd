package alook.browser

import android.content.DialogInterface
import me.d_2

class ShareUrlDialog(
    private val url: String,
    private val browserActivity: BrowserActivity,
    private val shareUrl: String
) : (d_2<out DialogInterface>) -> Unit {
    /**
     * OK does nothing; share works on the URL, and copy copies it.
     */
    override fun invoke(p1: d_2<out DialogInterface>) {
        p1.c(android.R.string.ok, ShareDialogOkHandler)
        // Share gets both URLs; copy gets only the plain URL.
        p1.a(R.string.share, ShareUrlHandler(url, browserActivity, shareUrl))
        p1.b(R.string.copy_url, CopyUrlHandler(browserActivity, url))
    }
}
