/*
 * Submitted-url callback that runs the page-loaded handling for view, then the url-changed
 * handling with the submitted url.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkView

class OnUrlSubmittedAction(
    private val activity: BrowserActivity,
    private val view: XWalkView
) : Function1<String, Unit> {
    override fun invoke(url: String) {
        BrowserActivity.onPageLoaded(activity, view)
        BrowserActivity.onUrlChanged(activity, view, url)
    }
}
