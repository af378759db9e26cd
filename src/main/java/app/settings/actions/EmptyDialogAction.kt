package app.settings.actions

import android.content.DialogInterface

/** No-op dialog click handler. */
object EmptyDialogAction : (DialogInterface) -> Unit {
    /**
     * Used as the Cancel handler in ShowCopyCancelAlert, so Cancel does nothing more.
     */
    override fun invoke(dialog: DialogInterface) {}
}
