/*
 * Opens Yandex's family-filtered image search with the query appended as-is as the url parameter.
 */
package alook.browser

class YandexImageSearchAction(
    val activity: BrowserActivity,
    val query: String
) : () -> Unit {
    override fun invoke() {
        BrowserActivity.openUrl(activity, "https://yandex.com/images/search?family=yes&rpt=imageview&url=" + query, false, 6)
    }
}
