/*
 * Opens Google's search-by-image page with the query appended as-is as the image_url parameter.
 */
package alook.browser

class GoogleImageSearchAction(
    val activity: BrowserActivity,
    val query: String
) : () -> Unit {
    override fun invoke() {
        BrowserActivity.openUrl(activity, "https://images.google.com/searchbyimage?image_url=" + query, false, 6)
    }
}
