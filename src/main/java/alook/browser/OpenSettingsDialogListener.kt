/*
 * Dialog callback that opens the app's settings screen through ViewUtils for the given activity.
 */
package alook.browser

import android.content.DialogInterface

class OpenSettingsDialogListener(private val activity: BrowserActivity) :
    (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ViewUtils.openAppSettings(this.activity)
    }
}
