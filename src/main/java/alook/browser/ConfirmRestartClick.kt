/*
 * Turns on incognito for the activity, then calls ensureStorageAndPrime with the stored view, URL
 * and user agent.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkView

class ConfirmRestartClick(private val activity: BrowserActivity, private val view: XWalkView, private val url: String, private val cachedUserAgent: String?) {
    /**
     * The incognito flag is set before the call runs.
     */
    fun onClick(dialogInterface: android.content.DialogInterface) { activity.incognito = true; activity.ensureStorageAndPrime(view, url, cachedUserAgent) }
}
