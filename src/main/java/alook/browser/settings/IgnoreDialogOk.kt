/*
 * Dialog handler that does nothing itself; its shared instance backs plain OK buttons.
 */
package alook.browser.settings

import android.content.DialogInterface

class IgnoreDialogOk : (DialogInterface) -> Unit {
    override fun invoke(p0: DialogInterface) {
        onClick(p0)
    }

    fun onClick(it: DialogInterface) {}

    companion object {
        val instance = IgnoreDialogOk()
    }
}
