/*
 * Applies the notifications toggle to the site settings held in the shared ref, inside one Realm
 * transaction.
 */
package app.notifications

import alook.browser.defaultRealm
import app.data.SiteSettings
import kotlin.jvm.internal.Ref

class SetNotificationsEnabledAction(val callback: Ref.ObjectRef<SiteSettings>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        defaultRealm.executeTransaction(NotificationApplier(callback, it))
    }
}
