/*
 * Converts a stored value with ResultUtils.asResult and passes it to the callback only while the
 * owning task is not cancelled.
 */
package app.userscript

import android.content.Context
import app.result.ResultUtils

class ResultCallback2(
    private val owner: CancellableTask,
    private val result: Any?,
    private val callback: (Result<ConversionResult>) -> Unit
) : (Context) -> Unit {
    override fun invoke(ctx: Context) {
        if (!owner.cancelled) {
            callback(ResultUtils.asResult(result))
        }
    }
}
