/*
 * Makes the activity's web view bottom cover visible by calling setGoneOrVisible with true.
 */
package alook.browser

import app.ui.util.setGoneOrVisible

class ShowBottomCoverAction(private val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        showWebViewBottomCover()
    }

    private fun showWebViewBottomCover() {
        val view = activity.webViewBottomCover
        setGoneOrVisible(view, true)
    }
}
