package model

import app.data.RecentSites
import io.realm.Realm

/** Marks a bookmark folder deleted; it stays stored until the deletion is synced. */
class DeleteFolderTransaction(private val folder: RecentSites) : Realm.Transaction {
    override fun execute(realm: Realm) {
        folder.deleted = true
        folder.touch()
    }
}
