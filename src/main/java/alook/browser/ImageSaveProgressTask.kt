/*
 * Counts finished image saves, updates the progress HUD's label and percentage, and shows the
 * result once all of them are done.
 */
package alook.browser

import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

class ImageSaveProgressTask(
    val activity: WebPageImageActivity,
    val progressHud: KProgressHUD,
    val total: Int,
    val images: ArrayList<Pair<File, String>>,
    val resultCode: Int
) : (Pair<File, String>?) -> Unit {
    override fun invoke(result: Pair<File, String>?) {
        // Counter, list and completion check share activity.lock, so concurrent results are
        // counted one at a time.
        synchronized(activity.lock) {
            activity.processedCount++
            progressHud.setDetailsLabel(activity.processedCount.toString() + " / " + total)
            // Example: with 3 of 4 done, 3 / 4f * 100 gives 75.
            progressHud.setProgress((activity.processedCount / total.toFloat() * 100).toInt())
            // A null result still counts as processed but adds nothing to the images list.
            result?.let { images.add(it) }
            if (activity.processedCount >= total) {
                activity.showSaveResult(resultCode, images)
            }
        }
    }
}
