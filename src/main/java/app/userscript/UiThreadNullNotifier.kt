/*
 * Ignores its context and calls the error callback with null.
 */
package app.userscript

import android.content.Context

class UiThreadNullNotifier(private val callback: (Throwable?) -> Unit) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(null) }
}
