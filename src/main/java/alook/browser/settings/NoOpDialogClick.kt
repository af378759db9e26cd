package alook.browser.settings

import android.content.DialogInterface

/** Dialog "Cancel" callback — does nothing. */
object NoOpDialogClick : (DialogInterface) -> Unit {
    /**
     * Empty on purpose: pressing Cancel has no other effect.
     */
    override fun invoke(dialog: DialogInterface) {}
}
