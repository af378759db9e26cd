/*
 * Context callback that ignores its context and passes the stored exception to the callback.
 */
package app.userscript

import android.content.Context

class ExceptionDeliverer(
    private val callback: (Throwable) -> Unit,
    private val error: Exception
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        callback(error)
    }
}
