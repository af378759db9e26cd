/*
 * Ignores its context and hands the stored exception to the callback.
 */
package app.userscript

import android.content.Context

class UiThreadErrorNotifier(private val callback: (Throwable) -> Unit, private val error: Exception) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(error) }
}
