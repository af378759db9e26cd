/*
 * Opens the page-image viewer for the collected photos, or shows a no-image message when there are
 * none.
 */
package alook.browser

import android.content.Intent
import gallery.ImageInfo

class ImageSearchResultHandler(val activity: BrowserActivity) : (List<ImageInfo>, String?) -> Unit {
    override fun invoke(photos: List<ImageInfo>, title: String?) {
        if (photos.isEmpty()) {
            ViewUtils.showLoadingMessage(activity, R.string.no_image_found)
            return
        }
        // The photos and title are handed over through WebPageImageActivity's static fields, which
        // are set before startActivity.
        WebPageImageActivity.photos = photos
        WebPageImageActivity.pageTitle = title
        activity.startActivity(Intent(activity.baseContext, WebPageImageActivity::class.java))
    }
}
