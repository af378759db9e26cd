/*
 * Adapts Glide's request listener to untyped callbacks: each Glide override casts its arguments to
 * Any?, drops isFirstResource and forwards them to the matching abstract method, so implementers
 * write only the untyped pair.
 */
package request

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** A Glide request listener told of a failure or of the loaded resource. */
interface ImageLoadListener<R> : RequestListener<R> {
    fun onLoadFailed(e: Any?, model: Any?, target: Any?): Boolean

    fun onResourceReady(resource: Any?, model: Any?, target: Any?, dataSource: Any?): Boolean

    /**
     * The untyped method's Boolean goes back to Glide as is; true means the event was handled and
     * the target is not told.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean) =
        onLoadFailed(e as Any?, model, target as Any?)

    override fun onResourceReady(resource: R, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean) =
        onResourceReady(resource as Any?, model, target as Any?, dataSource as Any?)
}
