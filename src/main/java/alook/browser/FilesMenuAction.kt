/*
 * Shows a non-cancelable Files dialog with an icon, a message and an OK button whose callback does
 * nothing. Any exception thrown while showing the dialog is logged rather than passed on.
 */
package alook.browser

import logging.Logger2
import app.ui.DialogCallbackClickListener

class FilesMenuAction(private val activity: BrowserActivity) : () -> Unit {
    override fun invoke() {
        val title: Int? = R.string.files
        val builder = DarkTheme.createAlertBuilder(activity, false)
        if (title != null) {
            builder.setTitle(title)
        }
        builder.setMessage(R.string.click_files_to_manager_downloads_and_files_)
        builder.setIcon(R.drawable.menu_file)
        builder.setPositiveButton(android.R.string.ok, DialogCallbackClickListener(FilesDialogOkAction))
        try {
            builder.show()
        } catch (e: Exception) {
            Logger2.logError(e)
        }
    }
}
