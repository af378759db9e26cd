/*
 * On confirming the full-screen hint, reapplies the activity's current full-screen state, passing
 * true as the second argument.
 */
package alook.browser

import android.content.DialogInterface
import kotlin.jvm.internal.Lambda

class FullScreenHintOkAction(private val activity: BrowserActivity) : Lambda<Unit>(1), (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface)
        {
            activity.setFullScreen(activity.fullScreenState(), true)
        }
}
