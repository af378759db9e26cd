/*
 * Dialog button handler that adds the site to the stored set of hosts that get no video desktop
 * reminder.
 */
package alook.browser

import android.content.DialogInterface
import app.rules.BrowserConfigManager

class AddSiteToSetAction(private val site: String) : Function1<DialogInterface, Unit> {
    override operator fun invoke(p1: DialogInterface) {
        addSiteToSet(p1)
    }

    fun addSiteToSet(it: DialogInterface) {
        val set = BrowserConfigManager.getVideoDesktopNotRemindHosts()
        set.add(site)
        // Writes the whole set back, since adding alone does not persist it.
        BrowserConfigManager.setVideoDesktopNotRemindHosts(set)
    }
}
