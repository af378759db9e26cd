/*
 * Zero-argument task that asks the given BrowserActivity to show its floating video.
 */
package alook.browser

internal class ActivityRefreshTask(
    private val activity: BrowserActivity
) : Function0<Unit> {
    override fun invoke() {
        this.activity.showFloatingVideo()
    }
}
