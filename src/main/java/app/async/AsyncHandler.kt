package app.async

import android.os.Handler
import android.os.Looper
import kotlin.coroutines.CoroutineContext

/**
 * Runs coroutines on [handler]'s thread. The immediate form runs a block in place when already
 * on that thread, and posts it otherwise.
 */
class AsyncHandler(private val handler: Handler, private val invokeImmediately: Boolean = false) : HandlerBase() {
    override val immediate: AsyncHandler by lazy { if (invokeImmediately) this else AsyncHandler(handler, true) }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }
}
