package alook.browser

class DelayedLoadTask(
    private val activity: BrowserActivity,
    private val url: String
) : Function0<Unit> {
    override fun invoke() {
        // Retries every 70 ms until the activity is ready to load the URL
        if (activity.isReady) {
            activity.navigateToInput(url, true)
        } else {
            // Retries have no cap: a new task is posted each time until isReady is true.
            Dimens.postDelayed2(
                70L,
                DelayedLoadTask(activity, url)
            )
        }
    }
}
