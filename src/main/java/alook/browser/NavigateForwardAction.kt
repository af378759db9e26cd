/*
 * Moves the web view's history forward to the picked entry.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkNavigationHistory
import app.webview.SwipeWebView

class NavigateForwardAction(private val webView: SwipeWebView) : (Int) -> Unit {

    override fun invoke(index: Int) {
        navigateForward(index)
    }

    private fun navigateForward(index: Int) {
        // The step count is relative: with currentIndex 2 and a picked index of 5, delta is 3
        // steps forward.
        val delta = index - webView.navigationHistory.currentIndex
        webView.navigationHistory.navigate(XWalkNavigationHistory.DirectionInternal.FORWARD, delta)
    }
}
