/*
 * Saves a fetched image file, then reports the outcome. With saveToGallery set, the file goes to
 * the pictures directory, and the code starts a media scan and shows a success message. Otherwise
 * the file goes to a ShareImageCache folder under the temp dir and is then shared or handed to the
 * callback.
 */
package alook.browser

import android.content.Intent
import android.net.Uri
import storage.getPicturesDir
import java.io.File

class SaveShareImageCallback(
    val saveToGallery: Boolean, val context: BaseBrowserActivity,
    val name: String, val mimeType: String?,
    val callback: ((File?) -> Unit)?, val silent: Boolean
) : (File?) -> Unit {
    override fun invoke(result: File?) {
        val parentDirectory = if (saveToGallery) {
            getPicturesDir()
        } else {
            File(ViewUtils.getTempDir(), "ShareImageCache")
        }
        val image = if (result == null) null else {
            // The flag argument is true only for the share cache. The second value of the returned
            // pair is later passed as the MIME type.
            ViewUtils.saveDownloadedImage(result, parentDirectory, !saveToGallery, name, mimeType, -1)
        }
        if (image == null) {
            // Unlike in SaveImageCallback, the callback gets null only on this quiet path. When an
            // error is shown, the callback is not invoked.
            if (callback != null && !silent) {
                ViewUtils.dismissCurrentProgress(context)
                callback.invoke(null)
            } else {
                // The message separates a failed fetch, where result is null and get_image_failed
                // is shown, from a failed save, where save_failed is shown.
                ViewUtils.showErrorResId(context, if (result == null) R.string.get_image_failed else R.string.save_failed)
            }
        } else if (saveToGallery) {
            context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(image.first)))
            ViewUtils.showSuccessMessage(context, R.string.save_success)
        } else {
            if (callback == null) {
                ViewUtils.dismissCurrentProgress(context)
                context.shareFileWithMimeType(image.first, image.second)
            } else callback.invoke(image.first)
        }
    }
}
