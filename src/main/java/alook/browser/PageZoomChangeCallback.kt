/*
 * Stores a page zoom for a host, makes every open tab apply its page zoom again, and on tablets
 * reopens the site zoom menu for the same host.
 */
package alook.browser

import app.ui.util.AppContext
import kotlin.jvm.internal.Lambda
import app.settings.AppSettings
import app.webview.TabManager

class PageZoomChangeCallback(private val host: String, private val zoom: Int, private val activity: BrowserActivity, private val flag: Boolean) : Lambda<Unit>(1), (Int) -> Unit {
                    override fun invoke(value: Int) {
        // The value saved is the zoom captured at construction, not the value argument.
        AppSettings.setPageZoom(host, zoom)
        // Update all tabs
        TabManager.tabs.forEach { it.setPageZoom(true) }
        if (AppContext.isTablet())
            BrowserActivity.showSiteZoomMenu(activity, host, flag)
    }
}
