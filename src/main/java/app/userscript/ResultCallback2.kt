package app.userscript

import android.content.Context

class ResultCallback2(
    private val owner: CancellableTask,
    private val result: Result<PageChangeListener>,
    private val callback: (Result<PageChangeListener>) -> Unit
) : (Context) -> Unit {
    /**
     * Drops the stored result if the owner was cancelled first.
     */
    override fun invoke(ctx: Context) {
        if (!owner.cancelled) {
            callback(result)
        }
    }
}
