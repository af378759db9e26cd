/*
 * Finishes an image fetch. On failure it dismisses the progress indicator or shows an error, then
 * passes null to any callback. In shareMode it starts a media scan of the file and reports
 * success. Otherwise it shares the file with its MIME type, or hands the file to the callback.
 */
package alook.browser

import android.content.Intent
import android.net.Uri
import java.io.File

class SaveImageCallback(
    val callback: ((File?) -> Unit)?, val isSilent: Boolean,
    val context: BaseBrowserActivity,
    val shareMode: Boolean
) : (Pair<File, String>?) -> Unit {
    override fun invoke(result: Pair<File, String>?) {
        if (result == null) {
            // Progress is dismissed without an error only when a callback exists and isSilent is
            // false; every other failure shows get_image_failed.
            if (callback != null && !isSilent) {
                ViewUtils.dismissCurrentProgress(context)
            } else {
                ViewUtils.showErrorResId(context, R.string.get_image_failed)
            }
            if (callback != null) callback.invoke(null)
        } else if (shareMode) {
            context.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(result.first)))
            ViewUtils.showSuccessMessage(context, R.string.save_success)
        } else {
            if (callback == null) {
                ViewUtils.dismissCurrentProgress(context)
                context.shareFileWithMimeType(result.first, result.second)
            } else callback.invoke(result.first)
        }
    }
}
