package glideloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.piasy.biv.loader.ImageLoader
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The image loader BigImageViewer's pages and the image save and share jobs share: Glide
 * downloads each image into its disk cache and hands over the file.
 */
class GlideImageLoader(context: Context) : ImageLoader {
    @JvmField
    val requestManager: RequestManager = Glide.with(context)
    private val requests = ConcurrentHashMap<Int, ImageDownloadTarget>()

    override fun loadImage(requestId: Int, uri: Uri, callback: ImageLoader.Callback) {
        val target = object : ImageDownloadTarget(uri.toString()) {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                super.onResourceReady(resource, transition)
                // The file is Glide's cached copy, so it counts as a cache miss just filled.
                callback.onCacheMiss(0, resource)
                callback.onStart()
                callback.onProgress(100)
                callback.onFinish()
                callback.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback.onFail(Exception("Could not load $uri"))
            }
        }
        cancel(requestId)
        requests[requestId] = target
        requestManager.downloadOnly().load(uri).into(target)
    }

    override fun prefetch(uri: Uri) {
        requestManager.downloadOnly().load(uri).submit()
    }

    override fun cancel(requestId: Int) {
        requests.remove(requestId)?.let { requestManager.clear(it) }
    }

    override fun cancelAll() {
        requests.keys.toList().forEach { cancel(it) }
    }
}

/** A Glide target that receives the downloaded file of [url]; subclasses report progress. */
abstract class ImageDownloadTarget(val url: String) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File>?) {}

    override fun onLoadCleared(placeholder: Drawable?) {}

    open fun onProgress(progress: Int) {}
}
