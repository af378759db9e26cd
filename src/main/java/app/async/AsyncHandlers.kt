/*
 * Builds an asynchronous main-looper Handler by reflectively calling the static
 * Handler.createAsync and wraps it in AsyncHandler; any failure leaves asyncHandler null.
 */
package app.async

import android.os.Handler
import android.os.Looper

object AsyncHandlers {

    private val asyncHandler: HandlerBase? =
        runCatching {
            AsyncHandler(createAsyncHandler(Looper.getMainLooper()))
        }.getOrNull()

    fun createAsyncHandler(loop: Looper): Handler {
        return Handler::class.java
            .getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            .invoke(null, loop) as Handler
    }


}
