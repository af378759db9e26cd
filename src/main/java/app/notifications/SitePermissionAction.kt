/*
 * Applies a permission decision chosen on the site settings page, then rebuilds and refreshes that
 * page.
 */
package app.notifications

import J.N
import alook.browser.appReady
import alook.browser.defaultRealm
import alook.browser.website.WebsiteSettingsPage
import app.data.SiteSettings
import app.settings.SettingsActivity
import kotlin.jvm.internal.Ref

class SitePermissionAction(
    val siteKey: String,
    val kind: SitePermission,
    val decision: Int,
    val settingsPage: WebsiteSettingsPage,
    val callback: Ref.ObjectRef<SiteSettings>,
    val persist: Boolean,
    val settings: SettingsActivity
) : (Int) -> Unit {
    override fun invoke(it: Int) {
                defaultRealm
                    .executeTransaction(SiteDecisionApplier(siteKey, kind, decision))
                // Choosing decision 2 for notifications while the system does not allow them
                // creates the channel if needsChannelSetup reports it missing; the N call runs
                // only once appReady is true.
                if (kind == SitePermission.Notifications && decision == 2 && !kind.isAllowed()) {
                    if (WebsiteNotificationManager.needsChannelSetup()) {
                        WebsiteNotificationManager.createNotificationChannel()
                        if (appReady) {
                            N._V_IO(0, 0, "")
                        }
                    }
                }
        // Runs after the transaction, so the rebuilt list shows the stored decision.
        populateSettings(settings, settingsPage, siteKey, callback, persist)
        settingsPage.updateList()
    }
}
