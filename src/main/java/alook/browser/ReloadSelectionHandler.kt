/*
 * Dialog callback that ignores the dialog and reopens the activity's menu popup.
 */
package alook.browser

import android.content.DialogInterface

class ReloadSelectionHandler(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.showMenuPopup()
    }
}
