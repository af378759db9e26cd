/*
 * Ignores its context and calls the callback with no metadata and the stored exception.
 */
package app.userscript

import android.content.Context

class UiThreadFailureHandler(private val callback: (ScriptMetadata?, Throwable?) -> Unit, private val error: Exception) : (Context) -> Unit {
    override fun invoke(context: Context) { callback(null, error) }
}
