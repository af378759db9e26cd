/*
 * Context callback that reports failure by calling the callback with false and the exception
 * message, or an empty string when the message is null.
 */
package app.userscript

import android.content.Context

class FailureNotifier(
    private val callback: (Boolean, String) -> Unit,
    private val error: Exception
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        callback(false, error.message.orEmpty())
    }
}
