package alook.browser.settings

import android.content.DialogInterface

/** Dialog callback that does nothing. */
object NoOpDialogClick2 : (DialogInterface) -> Unit {
    /**
     * Empty on purpose: this button has no other effect.
     */
    override fun invoke(dialog: DialogInterface) {}
}
