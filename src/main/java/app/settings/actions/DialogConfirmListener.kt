/*
 * Adapts a plain callback to a dialog listener: it ignores the dialog and runs the callback.
 */
package app.settings.actions

import android.content.DialogInterface
import kotlin.jvm.functions.Function1

internal class DialogConfirmListener(
    private val callback: () -> Unit
) : Function1<DialogInterface, Unit> {

    override fun invoke(it: DialogInterface) {
        callback.invoke()
    }
}
