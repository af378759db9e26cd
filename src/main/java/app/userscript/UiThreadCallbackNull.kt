/*
 * Ignores the context it receives and calls the callback with null.
 */
package app.userscript

import android.content.Context

class UiThreadCallbackNull(private val callback: (Throwable?) -> Unit) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(null) }
}
