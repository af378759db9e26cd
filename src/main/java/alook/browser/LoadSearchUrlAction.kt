/*
 * Selection handler that replaces searchUrl in the query with an m.-prefixed host and switches the
 * tab's user agent with the result.
 */
package alook.browser

import tabs.BrowserTab

class LoadSearchUrlAction(
    private val query: String,
    private val searchUrl: String,
    private val tab: BrowserTab
) : Function1<Int, Unit> {

    override operator fun invoke(p1: Int) {
        loadSearchUrl(p1)
    }

    fun loadSearchUrl(index: Int) {
        val site = query.parseUri().stripWwwHost()
        var mobileSite = "m."

        // When no site can be derived from the query, m. is put before searchUrl instead.
        mobileSite = if (site !== null) {
            mobileSite + site
        } else {
            mobileSite + searchUrl
        }

        tab.switchUserAgent((query.replace(searchUrl, mobileSite)))
    }
}
