/*
 * Dialog button handler that adds the site to the denied set, saves that set, cancels the tab's
 * pending geolocation and answers the callback with a refusal.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import app.webview.BrowserTab
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions.Callback

class DenyLocationAction(
    private val deniedSites: MutableSet<String>,
    private val site: String,
    private val tab: BrowserTab,
    private val callback: Callback,
    private val origin: String
) : Function1<DialogInterface, Unit> {

    override operator fun invoke(p1: DialogInterface) {
        denyLocation(p1)
    }

    fun denyLocation(it: DialogInterface) {
        deniedSites.add(site)
        AppContext.saveStringSet("locationDeniedSites", deniedSites)
        tab.cancelGeolocation()
        // The two false values mean not allowed and not retained.
        callback.invoke(origin, false, false)
    }
}
