package app.settings.actions

import app.data.SiteExceptions
import io.realm.Realm

/** Writes the edited host and title of a site entry and marks it updated. */
class SiteUpdateTransaction(
    private val host: String,
    private val item: SiteExceptions,
    private val label: String
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        item.siteHost = host
        item.siteLabel = label
        item.updatedAt = System.currentTimeMillis()
    }
}
