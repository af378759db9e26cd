package alook.browser.settings

import android.content.DialogInterface

/** Dialog "OK" callback that just dismisses. */
object NoOpDialogClick4 : (DialogInterface) -> Unit {
    /**
     * Empty on purpose: OK has no other effect.
     */
    override fun invoke(dialog: DialogInterface) {}
}
