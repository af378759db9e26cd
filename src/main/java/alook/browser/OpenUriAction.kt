/*
 * Passes the stored Uri to handleExternalUri, with true as the first argument.
 */
package alook.browser

import android.net.Uri

class OpenUriAction(val browserActivity: BrowserActivity, val uri: Uri) : () -> Unit {
    override fun invoke() {
        browserActivity.handleExternalUri(true, uri)
    }
}
