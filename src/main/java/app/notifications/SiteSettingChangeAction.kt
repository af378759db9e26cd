/*
 * Stores the site's sound setting for siteKey inside a Realm transaction.
 */
package app.notifications

import alook.browser.defaultRealm

class SiteSettingChangeAction(val siteKey: String) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        defaultRealm.executeTransaction(SoundSettingApplier(siteKey, it))
    }
}
