/*
 * Dialog callback that refreshes the activity's menu button, then logs the "longPressToolboxHint"
 * event.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext

class ReloadHintListener(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        activity.updateMenuButton(activity.menuBtn)
        AppContext.logEvent("longPressToolboxHint")
    }
}
