/*
 * Zero-argument action, posted by DismissVideoHintClick, that also only calls openFloatingVideo.
 */
package alook.browser

class ReloadPageAction(private val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        reloadPage()
    }

    private fun reloadPage() {
        activity.openFloatingVideo()
    }
}
