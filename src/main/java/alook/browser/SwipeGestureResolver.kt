/*
 * Decides what a finished horizontal swipe does from its translation and velocity. Both are
 * measured against the web container width, capped at maxSwipeWidth.
 */
package alook.browser

import app.settings.actions.BrowserPrefs
import tabs.TabManager

class SwipeGestureResolver(private val activity: BrowserActivity) : (Float, Float) -> Any? {
    override fun invoke(translation: Float, velocity: Float): Any? {
        val threshold = maxSwipeWidth.coerceAtMost(activity.getWebViewContainer().width)
        return if (translation > 0 && velocity >= 0) {
            // The threshold is an Int, so these are integer divisions. E.g. with 1000 px, a
            // translation of 120 at velocity 1.5 passes the tenth test.
            if (translation >= threshold / 4 || (translation > threshold / 10 && velocity > 1) || (translation > 10 && velocity > 2)) {
                SwipeBackHintDialog(activity)
            } else {
                null
            }
        } else if (translation < 0 && velocity <= 0 && (translation <= -threshold / 4 || (translation < -threshold / 10 && velocity < -2) || (translation <-10 && velocity < -4))) {
            val tab = TabManager.getCurrentTab()
            // && binds tighter than ||, so for a non-private tab either webView.c() without
            // preferNextPage or canGoBack is enough. Otherwise it goes back at once and returns
            // null.
            val canSwipeForward = tab != null && !tab.isPrivateSession &&
                (tab.webView?.c() == true && !BrowserPrefs.preferNextPage || activity.canGoBack)
            if (canSwipeForward) {
                ShowMainMenuAction(activity)
            } else {
                activity.goBack()
                null
            }
        } else {
            null
        }
    }
}
