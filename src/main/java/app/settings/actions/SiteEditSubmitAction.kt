/*
 * Saves an edited site exception from a two-field form. The first field is parsed for a host and
 * the second is the label. Realm is written only when either value differs from the stored item.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import app.data.SiteExceptions
import app.web.WebUrl

class SiteEditSubmitAction(
    private val item: SiteExceptions,
    private val adapter: SiteListAdapter
) : Function1<List<String>, Unit> {
    override fun invoke(it: List<String>) {
        val input = it[0].trim()
        // Text containing a scheme separator is parsed as a full URL; a bare host name goes
        // through parseWithoutScheme.
        val url = if (input.contains("://")) {
            WebUrl.parse(input)
        } else {
            WebUrl.parseWithoutScheme(input)
        }
        val host = url?.host
        val label = it[1]
        // A null host means the input could not be parsed. A toast appears if the fragment is
        // still attached, and nothing is written.
        if (host == null) {
            val activity = adapter.fragment.activity
            if (activity != null) {
                ViewUtils.showToast(activity, R.string.invalid_input)
            }
        } else if (host != item.siteHost || label != item.siteLabel) {
            val realm = AppUtils.getDefaultRealm()
            realm.executeTransaction(SiteUpdateTransaction(host, item, label))
            adapter.reloadItems()
        }
    }
}
