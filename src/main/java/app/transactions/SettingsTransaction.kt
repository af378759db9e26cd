package app.transactions

import app.data.SiteSettings
import io.realm.Realm
import io.realm.RealmObject
import kotlin.jvm.internal.Ref

/**
 * Kind 1: the site's settings row is stored, so the page's switches write to the database; the
 * holder then holds the stored row.
 */
class SettingsTransaction(private val kind: Int, private val settings: Ref.ObjectRef<SiteSettings>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (kind == 1 && !RealmObject.isManaged(settings.element)) {
            settings.element = realm.copyToRealmOrUpdate(settings.element)
        }
    }
}
