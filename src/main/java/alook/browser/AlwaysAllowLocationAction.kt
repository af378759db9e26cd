/*
 * Dialog button handler that grants location the same way as the one-time allow, then also adds
 * the site to the always-allowed set.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import app.webview.BrowserTab
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions.Callback

class AlwaysAllowLocationAction(
    private val tab: BrowserTab,
    private val origin: String,
    private val callback: Callback,
    private val activity: BrowserActivity,
    private val allowedSites: MutableSet<String>,
    private val site: String
) : Function1<DialogInterface, Unit> {

    override operator fun invoke(p1: DialogInterface) {
        alwaysAllowLocation(p1)
    }

    fun alwaysAllowLocation(it: DialogInterface) {
        tab.geolocationCallback = Pair(origin, callback)
        activity.onPageFinished()
        allowedSites.add(site)
        // Saves the whole set under locationAlwaysAllows; the set is the caller's own object, so
        // the caller sees the added site too.
        AppContext.saveStringSet("locationAlwaysAllows", allowedSites)
    }
}
