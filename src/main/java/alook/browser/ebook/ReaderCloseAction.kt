/*
 * Closes the reader when a dialog invokes it, ignoring the dialog.
 */
package alook.browser.ebook

import android.content.DialogInterface

class ReaderCloseAction(val activity: TxtEpubReaderActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.closeReader()
    }
}
