package alook.browser

import android.graphics.drawable.Drawable
import java.io.File
import java.lang.ref.WeakReference
import com.kaopiz.kprogresshud.KProgressHUD

class ImageDownloadTarget(
    name: String,
    private val progress: WeakReference<KProgressHUD>,
    private val activity: BaseBrowserActivity,
    private val callback: (File) -> Unit
) : w3.j_2(name) {
    override fun h(resource: File) {
        super.h(resource)
        // Callbacks always run on the UI thread, after the base handler.
        activity.runOnUiThread(ResourceRunnable(callback, resource))
    }

    override fun j(errorDrawable: Drawable?) {
        super.j(errorDrawable)
        activity.runOnUiThread(
            ActionRunnable(
                callback
            )
        )
    }

    /**
     * Progress is dropped once the HUD has been garbage collected.
     */
    override fun onProgress(progressVal: Int) {
        val hud = progress.get()
        hud?.setProgress(progressVal)
    }
}
