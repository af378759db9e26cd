/*
 * Listener for the keep-extension button in RenameInputHandler. It does nothing, so choosing it
 * leaves the file unrenamed.
 */
package alook.browser.files.fragment

import android.content.DialogInterface

object KeepExtensionListener : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        keepExtension(dialog)
    }

    fun keepExtension(dialog: DialogInterface) {
        // no-op
    }
}
