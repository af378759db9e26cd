/*
 * Stores the given boolean for siteKey by running a SiteSettingChange transaction on the default
 * Realm.
 */
package alook.browser

import data.SiteSettingChange

class SiteSettingAction(private val siteKey: String) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        AppUtils.getDefaultRealm().executeTransaction(SiteSettingChange(siteKey, p1))
    }
}
