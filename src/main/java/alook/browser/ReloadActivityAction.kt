/*
 * Zero-argument action, posted by ConfirmVideoOpenClick, that calls the activity's
 * openFloatingVideo.
 */
package alook.browser

class ReloadActivityAction(private val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        reloadActivity()
    }

    private fun reloadActivity() {
        activity.openFloatingVideo()
    }
}
