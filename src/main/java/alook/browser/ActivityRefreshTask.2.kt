package alook.browser

class ActivityRefreshTask(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() {
        // Shows the floating video player when this task runs.
        this.activity.showFloatingVideo()
    }
}
