/*
 * Builds a JavaScript call that starts element hiding and hands it, with a SelectedTextCallback,
 * to the web view's h.
 */
package alook.browser

import tabs.PageElements
import tabs.SwipeNavigationWebView

internal class ElementHidingTask(
    private val activity: BrowserActivity,
    private val elements: PageElements,
    private val webView: SwipeNavigationWebView
) : Function0<Unit> {
    override fun invoke() {
        val act = activity
        val view = webView
        val element = elements
        // Both coordinates are needed. For example, screenX 120 and screenY 45 give
        // beginElementHidingByPoint(120,45). If either one is null, the no-argument
        // beginElementHiding() is used.
        val code: String =
            if (element.screenX != null && element.screenY != null) {
                StringBuilder("window.__firefox__.beginElementHidingByPoint(").append(
                    element.screenX
                ).append(',').append(
                    element.screenY
                )
                    .append(')').toString()
            } else {
                "window.__firefox__.beginElementHiding()"
            }
        view.h(SelectedTextCallback(act, view), code)
    }
}
