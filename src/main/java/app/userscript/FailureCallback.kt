/*
 * Ignores the error it receives and moves on by calling UserScriptStore.publishNext with the
 * shared counter and paths.
 */
package app.userscript

import kotlin.jvm.internal.Ref

internal class FailureCallback(
    private val listener: Ref.IntRef,
    private val paths: List<String>,
) : (Throwable?) -> Unit {

    override fun invoke(p1: Throwable?) {
        UserScriptStore.publishNext(listener, paths)
    }

}
