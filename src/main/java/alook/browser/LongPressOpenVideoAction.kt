/*
 * Sets the showLongPressOpenVideo flag, then posts an ActivityRefreshTask so the activity shows
 * its floating video afterwards.
 */
package alook.browser

import android.content.DialogInterface

internal class LongPressOpenVideoAction(
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
        AppUtils.setFlag("showLongPressOpenVideo")
        UiUtils.post(ActivityRefreshTask(activity))
    }
}
