/*
 * A dialog listener whose invoke ignores the dialog and does nothing.
 */
package app.settings.actions

import android.content.DialogInterface
import kotlin.jvm.functions.Function1

internal object NoOpDialogListener : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {}
}
