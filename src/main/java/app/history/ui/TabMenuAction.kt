package app.history.ui

import alook.browser.AppUtils
import app.data.Site

/** The long-press menu of a history row: 0 opens the site in a background tab, 1 deletes it. */
class TabMenuAction(private val fragment: HistoryFragment, private val site: Site) : (Int) -> Unit {
    override fun invoke(which: Int) {
        if (which == 0) AppUtils.mainActivity?.openInBackgroundTab(site.url)
        else fragment.removeSite(site)
    }
}
