/*
 * When pressed, opens the activity's menu popup and stores longPressToolboxHint as true.
 */
package alook.browser

import android.content.DialogInterface

class LongPressHintDismissListener(
    private val activity: BrowserActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.showMenuPopup()
        putBooleanPref("longPressToolboxHint", true)
    }
}
