/*
 * Adapts a callback into a Context function that passes it the stored exception, ignoring the
 * Context.
 */
package app.userscript

import android.content.Context

private class ErrorCallbackWithError(
    private val callback: (Throwable?) -> Unit,
    private val error: Exception
) : (Context) -> Unit {
    override fun invoke(unused: Context) = callback(error)
}
