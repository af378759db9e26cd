/*
 * Opens an image-search page for the query, which is inserted into the URL unchanged.
 */
package alook.browser

class SogouImageSearchTask(private val activity: BrowserActivity, private val query: String) : () -> Unit {
    override fun invoke() {
        val imageSearchUrl = "https://pic.sogou.com/ris?flag=1&drag=0&query=$query"
        activity.openUrl(imageSearchUrl)
    }
}
