/*
 * Stops the web view, merges the given images with the activity's image list, drops repeats by
 * URL, and passes the result and the current page URL to the callback.
 */
package alook.browser

import app.webview.SwipeWebView
import gallery.ImageModel
import kotlin.jvm.internal.Ref

class DeduplicateSitesTask(
    private val webView: SwipeWebView,
    private val sites: List<ImageModel>,
    private val activity: BrowserActivity,
    private val callback: (List<ImageModel>, String?) -> Unit,
    private val pageUrl: Ref.ObjectRef<String?>
) : () -> Unit {

    override operator fun invoke() {
        deduplicateAndDeliver()
    }

    fun deduplicateAndDeliver() {
        webView.stopLoading()
        val nodupSites = mutableListOf<ImageModel>()
        (sites + activity.getImageList())
            .forEach { imageModel ->

                if (nodupSites.find { it.url == imageModel.url } == null) {
                    // Keeps the first model for each URL, so an entry from sites wins over a
                    // same-URL one from the activity list.
                    nodupSites.add(imageModel)
                }
            }
        // pageUrl is read here, so a value set after construction is used.
        callback(nodupSites, pageUrl.element)
    }
}
