/*
 * Ignores its context and passes the stored exception to the nullable-error callback.
 */
package app.userscript

import android.content.Context

class UiThreadExceptionNotifier(private val callback: (Throwable?) -> Unit, private val error: Exception) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(error) }
}
