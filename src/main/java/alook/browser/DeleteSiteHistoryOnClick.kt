/*
 * Dialog click handler that removes a site from history. It calls removeSite on each RecentSites
 * record in the default Realm, then runs DeleteSiteTransaction for the same site, then shows a
 * "removed" success message.
 */
package alook.browser

import android.content.DialogInterface
import actions2.DeleteSiteTransaction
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
            AppUtils.getDefaultRealm().where(RecentSites::class.java)
        // Records already marked deleted are skipped.
        query.equalTo("deleted", false)
        query.sort("createAt")
        // Records are visited in createAt order, and each one is asserted non-null.
        for (sites: RecentSites? in query.findAll()) {
            sites!!.removeSite(site)
        }
        AppUtils.getDefaultRealm()
            .executeTransaction(DeleteSiteTransaction(site))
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
