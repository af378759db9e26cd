/*
 * Deferred action that loads an image source in the activity, using headers, a title and a blob
 * source taken from the captured page elements.
 */
package alook.browser

import kotlin.jvm.internal.Lambda
import tabs.PageElements

class LoadUrlAction(private val activity: BrowserActivity, private val url: String,
                    private val elements: PageElements) : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        val headers = elements.buildHeaders()
        val title = elements.title
        BaseBrowserActivity.loadImageSource(activity, false, url, headers, title, elements.blobSource, null)
    }

}
