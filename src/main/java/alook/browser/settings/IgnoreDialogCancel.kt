/*
 * Dialog handler that does nothing itself; the shared instance fills cancel button slots.
 */
package alook.browser.settings

import android.content.DialogInterface

class IgnoreDialogCancel : (DialogInterface) -> Unit {
    override fun invoke(p0: DialogInterface) {
        onCancel(p0)
    }

    fun onCancel(it: DialogInterface) {}

    companion object {
        val instance = IgnoreDialogCancel()
    }
}
