/*
 * Undoes a stored location denial. It removes the origin from the denied set and persists the set
 * under "locationDeniedSites". It then hands the pending geolocation origin and callback back to
 * the tab and runs the activity's page-finished handling.
 */
package alook.browser

import android.view.View
import app.ui.util.AppContext
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions
import webview.Tab

class LocationPermissionDeniedAction(
    private val geoDeniedOriginSet: MutableSet<String>,
    private val originTag: String,
    private val currentTab: Tab,
    private val callbackOrigin: String,
    private val callbackValue: XWalkGeolocationPermissions.Callback,
    private val activity: BrowserActivity
) : (View) -> Unit {
    override fun invoke(p1: View) {
        geoDeniedOriginSet.remove(originTag)
        AppContext.putStringSet("locationDeniedSites", geoDeniedOriginSet)
        currentTab.setGeolocationCallback(Pair(callbackOrigin, callbackValue))
        BrowserActivity.onPageFinished(activity)
    }
}
