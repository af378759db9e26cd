/*
 * Dialog callback that only refreshes the activity's menu button and logs no event.
 */
package alook.browser

import android.content.DialogInterface

class ReloadTabListener(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        activity.updateMenuButton(activity.menuBtn)
    }
}
