/*
 * Context callback that ignores its context and clears the error by passing null to onError.
 */
package app.userscript

import android.content.Context

class ErrorClearer(
    private val onError: (Throwable?) -> Unit
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        onError(null)
    }
}
