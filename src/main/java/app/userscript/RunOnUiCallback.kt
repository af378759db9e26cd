/*
 * On invoke, ignores the context and calls the callback with two nulls.
 */
package app.userscript

import android.content.Context

internal class RunOnUiCallback(private val callback: (ScriptDocument?, Throwable?) -> Unit) : (Context) -> Unit {
    override fun invoke(context: Context) {
        callback(null, null)
    }
}
