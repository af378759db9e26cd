/*
 * Dialog click handler that opens the app settings through the activity, ignoring the dialog
 * argument.
 */
package alook.browser

import android.content.DialogInterface

class OpenSettingsClick(private val activity: BrowserActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        openSettings(dialog)
    }

    private fun openSettings(dialog: DialogInterface) {
        activity.openAppSettings()
    }
}
