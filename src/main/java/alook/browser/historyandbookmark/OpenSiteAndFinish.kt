package alook.browser.historyandbookmark

import alook.browser.AppUtils
import io.realm.RealmObject
import app.data.Site

/**
 * Closes the hosting activity, then opens the site's url in the main activity. The index is
 * ignored.
 */
class OpenSiteAndFinish(
    private val bookmarkFragment: BookmarkListFragment,
    private val item: RealmObject
) : (Int) -> Unit
{
    override fun invoke(index: Int)
    {
        bookmarkFragment.activity?.finish()
        AppUtils.mainActivity?.openUrl((item as Site).url)
    }
}
