/*
 * Adapts a callback into a Context function that always reports null, ignoring the Context.
 */
package app.userscript

import android.content.Context

private class ErrorCallbackNull(private val callback: (Throwable?) -> Unit) : (Context) -> Unit {
    override fun invoke(unused: Context) {
        callback(null)
    }
}
