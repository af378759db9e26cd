/*
 * Opens the image viewer on the page's images, starting at the element's own image, after stopping
 * the web view.
 */
package alook.browser

import tabs.PageElements as ElementInfo
import com.torbelix.xwalk.refactor.XWalkView
import gallery.ImageModel

class SaveTabsAction(
    private val info: ElementInfo,
    private val webView: XWalkView,
    private val activity: BrowserActivity
) : Function0<Unit> {

    override operator fun invoke() {
        saveAndShowTabs()
    }

    fun saveAndShowTabs() {
        // Stays 0 when the element has no image of its own.
        var match = 0
        if (!info.image.isNullOrEmpty()) {
            match = info.images.indexOf(info.image)
            // If the image is missing from the list, it is put at the front and selected; for
            // example, images [a, b] with image c become [c, a, b] at index 0.
            if (match == -1) {
                info.images.add(0, info.image!!)
                match = 0
            }
        }
        webView.stopLoading()
        activity.showImageViewer(
            match,
            info.images.map { ImageModel(it, info.title, info.buildHeaders()) },
            false,
            ReloadTabsAction(activity)
        )
    }
}
