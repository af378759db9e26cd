/*
 * Forwards a null error to the wrapped callback, ignoring the Context.
 */
package app.userscript

import android.content.Context

internal class CompletionCallback(
    private val callback: (Throwable?) -> Unit,
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(null)
    }
}
