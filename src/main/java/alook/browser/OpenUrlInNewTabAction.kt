/*
 * Opens the given url through the activity, passing true as openUrl's second argument.
 */
package alook.browser

class OpenUrlInNewTabAction(private val activity: BrowserActivity) : (String) -> Unit {

    override fun invoke(url: String) {
        openUrlInNewTab(url)
    }

    private fun openUrlInNewTab(url: String) {
        activity.openUrl(url, true)
    }
}
