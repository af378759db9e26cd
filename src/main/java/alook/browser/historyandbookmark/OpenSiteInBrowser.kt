/*
 * Opens the item's url in a background tab of the main activity; the index is ignored, and the
 * item must be a Site.
 */
package alook.browser.historyandbookmark

import alook.browser.AppUtils
import io.realm.RealmObject
import app.data.Site

class OpenSiteInBrowser(
    private val item: RealmObject
) : (Int) -> Unit
{
    override fun invoke(index: Int)
    {
        AppUtils.mainActivity?.openInBackgroundTab((item as Site).url)
    }
}
