/*
 * Starts BrowserActivity without extras and finishes the launcher. Calling
 * overridePendingTransition(0, 0) after both startActivity and finish turns off the opening and
 * closing animations.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.internals.AnkoInternals

class LaunchBrowserAction(val activity: LauncherActivity) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        activity.startActivity(AnkoInternals.createIntent(activity, BrowserActivity::class.java, arrayOf<Pair<String, Any?>>()))
        activity.overridePendingTransition(0, 0)
        activity.finish()
        activity.overridePendingTransition(0, 0)
    }
}
