/*
 * Receives the result of loading one selected image and keeps the shared progress count. Successes
 * and single-mode failures raise activity.processedCount under activity.lock and update the HUD on
 * the UI thread. They call showSaveResult once the count reaches the number of selected images. A
 * failure outside single mode counts nothing; it passes the same image back to downloadImage with
 * its final flag set to true.
 */
package alook.browser

import com.kaopiz.kprogresshud.KProgressHUD
import gallery.ImageInfo
import request.ImageLoadListener
import com.bumptech.glide.request.FutureTarget
import java.io.File

class ImageLoadCallback(
    private val isSingle: Boolean,
    private val activity: WebPageImageActivity,
    private val position: Int,
    private val request: ImageInfo,
    private val file: File,
    private val progressHud: KProgressHUD,
    private val count: Int,
    private val results: ArrayList<Pair<File, String>>,
    private val pending: ArrayList<FutureTarget<File>>,
    private val blobRequests: ArrayList<BlobFileRequest>,
    private val total: Int
) : ImageLoadListener<File> {

    override fun onLoadFailed(e: Any?, model: Any?, target: Any?): Boolean {
        if (isSingle) {
            synchronized(activity.lock) {
                activity.processedCount++
                activity.runOnUiThread(HudProgressRunnable(progressHud, activity, total))
                if (activity.processedCount >= activity.selectedList.size) {
                    activity.showSaveResult(count, results)
                }
            }
        } else {
            WebPageImageActivity.downloadImage(activity, position, request, file, progressHud, count, results, pending, blobRequests, true)
        }
        return false
    }

    override fun onResourceReady(resource: Any?, model: Any?, target: Any?, dataSource: Any?): Boolean {
        val originalFile = resource as File
        // The save and the results update stay inside the lock because the download callbacks
        // share results and the counter. For example, with three selected images, the callback
        // that raises processedCount to 3 shows the result.
        synchronized(activity.lock) {
            activity.processedCount++
            activity.runOnUiThread(HudCountRunnable(total, 0, progressHud, activity))
            val uri = ViewUtils.saveDownloadedImage(originalFile, file, false, request.name, activity.webTitle, position + 1)
            if (uri != null) {
                results.add(uri)
            }
            if (activity.processedCount >= activity.selectedList.size) {
                activity.showSaveResult(count, results)
            }
        }
        return true
    }
}
