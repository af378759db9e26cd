/*
 * Context callback that passes the holder's current string to onSuccess and then clears the error
 * by calling onError with null. The string is read when invoked, not when constructed.
 */
package app.userscript

import android.content.Context
import kotlin.jvm.internal.Ref

class SuccessDeliverer(
    private val onSuccess: (String) -> Unit,
    private val value: Ref.ObjectRef<String>,
    private val onError: (Throwable?) -> Unit
) : (Context) -> Unit {
    override operator fun invoke(context: Context) {
        onSuccess(value.element)
        onError(null)
    }
}
