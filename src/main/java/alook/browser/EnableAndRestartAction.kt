/*
 * Dialog button handler that sets the enabled flag in ActivityState to true, then reinitializes
 * find-in-page on the activity.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.ActivityState

class EnableAndRestartAction(private val activity: BrowserActivity) : Function1<DialogInterface, Unit> {
    override operator fun invoke(p1: DialogInterface) {
        enableAndRestart(p1)
    }

    fun enableAndRestart(it: DialogInterface) {
        ActivityState.setEnabled(true)
        activity.initFindInPage()
    }
}
