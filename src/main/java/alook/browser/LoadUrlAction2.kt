/*
 * Copies the stored url string to the clipboard through the activity.
 */
package alook.browser

class LoadUrlAction2(
    private val activity: BrowserActivity,
    private val url: String
) : () -> Unit {
    override fun invoke() {
        ViewUtils.copyToClipboard(activity, url)
    }
}
