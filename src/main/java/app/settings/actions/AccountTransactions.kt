package app.settings.actions

import app.data.RecentSites
import app.data.Site
import io.realm.Realm
import io.realm.RealmResults

/** Signing out: kept bookmarks are marked unsynced so a later account uploads them; others are deleted. */
class ClearBookmarksTransaction(private val bookmarks: RealmResults<Site>, private val keep: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (keep) bookmarks.forEach { it.synced = false } else bookmarks.deleteAllFromRealm()
    }
}

/** Signing out: kept folders are marked unsynced; others are deleted. */
class ClearFoldersTransaction(private val folders: RealmResults<RecentSites>, private val keep: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (keep) folders.forEach { it.synced = false } else folders.deleteAllFromRealm()
    }
}

/** Deletes the folders that were only kept to tell the server about their deletion. */
class DeleteFoldersTransaction(private val folders: RealmResults<RecentSites>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        folders.deleteAllFromRealm()
    }
}
