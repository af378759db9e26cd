/*
 * Takes the owner's onCompletion callback, clears it, then invokes it with the stored result and
 * error, so later invocations find null.
 */
package app.userscript

import android.content.Context

internal class FailureCallback2(
    private val owner: CancellableTask,
    private val result: ScriptParseResult?,
    error: Exception?,
) : (Context) -> Unit {
    private val error: Throwable? = error

    override fun invoke(context: Context) {
        val completionCallback = owner.onCompletion
        owner.onCompletion = null
        completionCallback?.invoke(result, error)
    }
}
