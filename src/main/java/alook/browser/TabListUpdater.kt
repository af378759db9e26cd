/*
 * Opens the image preview for a page's images, starting at the page's current image and showing
 * each image with the page's headers, title and blob source. When preview closes, ResetPanelAction
 * runs.
 */
package alook.browser

import com.torbelix.xwalk.refactor.f_2
import gallery.ImageItem
import tabs.PageElements
import tabs.SwipeNavigationWebView

class TabListUpdater(
    private val activity: BrowserActivity,
    private val state: PageElements,
    webView: SwipeNavigationWebView
) : () -> Unit {
    private val webView: f_2 = webView

    override fun invoke() {
        // The current image's index becomes the start position. A missing image is inserted at the
        // front: with images [a, b, c], image b gives 1, and image d gives [d, a, b, c] and 0.
        // With no image, the start is 0.
        val position = if (!this.state.image.isNullOrEmpty()) {
            val idx = this.state.images.indexOf(this.state.image)
            if (idx == -1) {
                this.state.images.add(0, this.state.image!!)
                0
            } else {
                idx
            }
        } else {
            0
        }

        this.webView.x()

        // buildHeaders is called once per image, and each item gets its own result.
        val images = this.state.images.map {
            ImageItem(it, this.state.buildHeaders(), this.state.title).apply {
                this.blobSource = this@TabListUpdater.state.blobSource
            }
        }
        this.activity.showImagePreview(position, images, false, ResetPanelAction(this.activity))
    }
}
