/*
 * Records the url, then runs the activity's translate action; the clicked index is unused.
 */
package alook.browser

import app.util.UrlUtil

class HandleUrlAction(
    private val url: String,
    private val activity: BrowserActivity
) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        UrlUtil.recordUrl(url)
        BrowserActivity.translateAction(activity)
    }
}
