package model

import app.data.Site
import io.realm.Realm

/** The local site and the server's have the same modification time: with kind 1 they agree, so it counts as synced. */
class SiteConflictTransaction(private val site: Site, private val kind: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (kind == 1) site.synced = true
    }
}
