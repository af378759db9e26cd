/*
 * Ignored once the state is inactive; an error is shown, otherwise the state is cancelled, then
 * given the sink's text through onError.
 */
package app.userscript

import kotlin.jvm.internal.Ref

class CompletionCallback2(
    private val state: Cancellable,
    private val sink: Ref.ObjectRef<String>,
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (!state.active) return
        if (error != null) state.showError(error)
        else {
            state.cancel()
            state.onError(sink.element)
        }
    }
}
