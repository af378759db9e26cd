/*
 * Starts saving the images unless the shared cancel flag is set, the activity is destroyed or the
 * progress HUD has been collected. With no target file it reports the result straight away.
 * Otherwise it hands each request to downloadImage with its list position and the shared results,
 * pending and blob lists, with the final flag false.
 */
package alook.browser

import com.kaopiz.kprogresshud.KProgressHUD
import gallery.ImageInfo
import com.bumptech.glide.request.FutureTarget
import java.io.File
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class ImageSaveAction(
    private val cancelled: Ref.BooleanRef,
    private val hudRef: WeakReference<KProgressHUD>,
    private val file: File?,
    private val index: Int,
    private val results: ArrayList<Pair<File, String>>,
    private val requests: List<ImageInfo>,
    private val pending: ArrayList<FutureTarget<File>>,
    private val blobRequests: ArrayList<BlobFileRequest>
) : (WebPageImageActivity) -> Unit {

    override fun invoke(p1: WebPageImageActivity) {
        val activity = p1
        if (cancelled.element || activity.isDestroyed) return
        val hud = hudRef.get() ?: return
        if (file == null) {
            activity.showSaveResult(index, results)
        } else {
            requests.forEachIndexed { position, request ->
                WebPageImageActivity.downloadImage(activity, position, request, file, hud, index, results, pending, blobRequests, false)
            }
        }
    }
}
