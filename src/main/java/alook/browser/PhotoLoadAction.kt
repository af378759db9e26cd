/*
 * Collects the page's images with false and hands the results to ImageSearchResultHandler.
 */
package alook.browser

class PhotoLoadAction(val activity: BrowserActivity) : () -> Unit {
    override fun invoke() {
        activity.collectPageImages(false, ImageSearchResultHandler(activity))
    }
}
