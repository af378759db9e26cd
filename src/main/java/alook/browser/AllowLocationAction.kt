/*
 * Dialog button handler for a one-time location grant: it stores the origin and its permission
 * callback together on the tab, then calls the activity's page-finished handling.
 */
package alook.browser

import android.content.DialogInterface
import app.webview.BrowserTab
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions.Callback

class AllowLocationAction(
    private val tab: BrowserTab,
    private val origin: String,
    private val callback: Callback,
    private val activity: BrowserActivity
) : Function1<DialogInterface, Unit> {

    override operator fun invoke(p1: DialogInterface) {
        allowLocation(p1)
    }

    fun allowLocation(it: DialogInterface) {
        tab.geolocationCallback = Pair(origin, callback)
        activity.onPageFinished()
    }
}
