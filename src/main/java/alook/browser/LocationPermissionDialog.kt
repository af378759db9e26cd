/*
 * Fills a location prompt with four outcomes: allow once, deny and remember, always allow, and
 * cancel. Each outcome gets its own action object built from this object's fields, so the same
 * tab, origin, callback and caller-owned site sets reach every handler.
 */
package alook.browser

import app.webview.BrowserTab
import com.torbelix.xwalk.refactor.XWalkGeolocationPermissions.Callback
import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface

class LocationPermissionDialog(
    private val tab: BrowserTab,
    private val origin: String,
    private val callback: Callback,
    private val activity: BrowserActivity,
    private val deniedSites: MutableSet<String>,
    private val site: String,
    private val allowedSites: MutableSet<String>
) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override operator fun invoke(p1: AlertBuilder<out DialogInterface>) {
        buildLocationDialog(p1)
    }

    fun buildLocationDialog(alert: AlertBuilder<out DialogInterface>) {
        with(alert) {
            positiveButton(R.string.allow, AllowLocationAction(tab, origin, callback, activity))
            negativeButton(R.string.don_t_allow, DenyLocationAction(deniedSites, site, tab, callback, origin))
            neutralPressed(R.string.always_allow, AlwaysAllowLocationAction(tab, origin, callback, activity, allowedSites, site))
            // Cancelling also answers the callback, so the page gets a reply even when no button
            // is pressed.
            onCancelled(DismissLocationAction(callback, origin))
        }
    }
}
