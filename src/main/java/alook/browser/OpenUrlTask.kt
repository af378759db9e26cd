/*
 * Task that loads a URL through BaseBrowserActivity.loadImageSource. It passes false and the page
 * element's headers, title and blob source, and uses ParseFileResultAction as the result handler.
 */
package alook.browser

import tabs.PageElements

internal class OpenUrlTask(
    private val activity: BrowserActivity,
    private val url: String,
    private val elements: PageElements
) : Function0<Unit> {
    override fun invoke() {
        BaseBrowserActivity.loadImageSource(
            activity,
            false,
            url,
            elements.buildHeaders(),
            elements.title,
            elements.blobSource,
            ParseFileResultAction(activity)
        )
    }
}
