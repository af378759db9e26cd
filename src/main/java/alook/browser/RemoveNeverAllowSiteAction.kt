/*
 * Click handler that removes the site from the never-allow set for opening other apps, saves that
 * set, then starts the intent.
 */
package alook.browser

import android.content.Intent
import android.view.View
import app.ui.util.AppContext

class RemoveNeverAllowSiteAction(
    private val sites: MutableSet<String>,
    private val site: String,
    private val activity: BrowserActivity,
    private val intent: Intent
) :
    Function1<View, Unit> {

    override operator fun invoke(p1: View) {
        removeNeverAllowSite(p1)
    }

    fun removeNeverAllowSite(it: View) {
        sites.remove(site)
        AppContext.saveStringSet("neverAllowOpenThirdPartyAppSites", sites)
        // The set is saved first, so the site stays removed even if starting fails.
        activity.startActivity(intent)
    }
}
