package alook.browser

import android.content.DialogInterface
import app.data.DeleteSiteTransaction
import app.data.RecentSites
import app.data.Site
import io.realm.RealmQuery

class DeleteSiteHistoryOnClick internal constructor(
    activity2: BrowserActivity, site2: Site
) : Function1<DialogInterface, Unit> {
    /**
     * invoke
     */
    override fun invoke(dialogInterface: DialogInterface) {
        val query: RealmQuery<RecentSites> =
            AppUtils.getDefaultRealm().w0(RecentSites::class.java)
        query.e("deleted", false)
        query.n("createAt")
        // Every RecentSites row the query returns drops this site; a null row throws.
        for (sites: RecentSites? in query.h()) {
            sites!!.removeSite(site)
        }
        // The delete transaction runs only after all rows are updated; the message shows last.
        AppUtils.getDefaultRealm()
            .r0(DeleteSiteTransaction(site))
        ViewUtils.showSuccessMessage(activity, R.string.removed)
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2

    /**
     * site
     */
    private val site: Site = site2
}
