/*
 * Context callback that ignores its context and hands the stored document and its error to the
 * callback.
 */
package app.userscript

import android.content.Context

class ErrorDeliverer(
    private val callback: (ScriptDocument, Throwable) -> Unit,
    private val target: ScriptDocument,
    private val error: Throwable
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        callback(target, error)
    }
}
