/*
 * Zero-argument action that only calls the activity's openFloatingVideo.
 */
package alook.browser

class RefreshActivityAction(private val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        refreshActivity()
    }

    private fun refreshActivity() {
        activity.openFloatingVideo()
    }
}
