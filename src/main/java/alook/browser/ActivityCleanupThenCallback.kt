/*
 * Dismisses the activity's current progress indicator, then runs the wrapped callback.
 */
package alook.browser

class ActivityCleanupThenCallback(
    private val activity: BrowserActivity,
    private val callback: () -> Unit
) : () -> Unit {
    override fun invoke() {
        ViewUtils.dismissCurrentProgress(activity)
        callback()
    }
}
