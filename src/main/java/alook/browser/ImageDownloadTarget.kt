/*
 * Glide download target that reports back on the UI thread. After the base class handles each
 * event, a finished file goes to the callback, and a failure sends null. Progress updates go to a
 * progress HUD held through a weak reference.
 */
package alook.browser

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.lang.ref.WeakReference
import com.kaopiz.kprogresshud.KProgressHUD

class ImageDownloadTarget(
    name: String,
    private val progress: WeakReference<KProgressHUD>,
    private val activity: BaseBrowserActivity,
    private val callback: (File?) -> Unit
) : glideloader.ImageDownloadTarget(name) {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        super.onResourceReady(resource, transition)
        activity.runOnUiThread { callback(resource) }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        activity.runOnUiThread(
            {
                callback(null)
            }
        )
    }

    override fun onProgress(progressVal: Int) {
        // The HUD may already have been collected; in that case the update is dropped.
        val hud = progress.get()
        hud?.setProgress(progressVal)
    }
}
