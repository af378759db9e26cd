package app.settings.actions

import android.content.DialogInterface

/** Empty dialog action that does not perform any operation. */
object NoOpDialogAction : (DialogInterface) -> Unit {
    /**
     * Used as the OK handler in ShowInstallAlert, so OK adds no action.
     */
    override fun invoke(dialog: DialogInterface) {}
}
