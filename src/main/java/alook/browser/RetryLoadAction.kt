/*
 * Zero-argument action that asks the activity to refresh the page.
 */
package alook.browser

class RetryLoadAction(private val activity: BrowserActivity) : () -> Unit {

    override fun invoke() {
        retryLoad()
    }

    private fun retryLoad() {
        activity.refreshPage()
    }
}
