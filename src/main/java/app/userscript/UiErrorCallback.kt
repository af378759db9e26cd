/*
 * Ignores the given Context and passes the stored exception to onError.
 */
package app.userscript

import android.content.Context

class UiErrorCallback(
    private val onError: (Throwable) -> Unit,
    private val error: Exception,
) : (Context) -> Unit {
    override fun invoke(context: Context) = onError(error)
}
