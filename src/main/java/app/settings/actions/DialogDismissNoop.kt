package app.settings.actions

import android.content.DialogInterface

/**
 * Dialog button callback that ignores its DialogInterface and does nothing.
 */
object DialogDismissNoop : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) = Unit
}
