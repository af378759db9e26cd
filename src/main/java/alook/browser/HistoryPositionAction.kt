/*
 * Jumps to an absolute index in the navigation history by turning it into an offset from the
 * current entry. For example, with a current index of 5, a target of 2 calls goToOffset(-3).
 * Nothing happens when the owner has no content.
 */
package alook.browser

import com.torbelix.xwalk.refactor.XWalkContent
import com.torbelix.xwalk.refactor.XWalkWebView as TabWebView

class HistoryPositionAction(
    private val tab: TabWebView
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        val navigation = tab.getNavigationHistory()
        val delta = p1 - tab.getNavigationHistory().history.currentIndex
        val content: XWalkContent? = navigation.owner.content
        if (content != null) {
            content.navigationController.goToOffset(delta)
        }
    }
}
