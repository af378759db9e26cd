/*
 * Adds the given site, or a site built from the current tab when none was passed, to the home
 * screen list, then reopens the tab menu for it.
 */
package alook.browser

import kotlin.jvm.internal.Lambda
import app.data.Site
import app.webview.TabManager

class AddToHomeAction(private val site: Site?, private val activity: BrowserActivity) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(index: Int)
            {
                // With no site passed and a null result from makeTabHolder, the method returns
                // before adding anything or showing a menu.
                val site = site ?: activity.makeTabHolder(TabManager.currentTab, true) ?: return
                Site.addToHome(site)
                activity.showTabMenu(site)
            }
}
