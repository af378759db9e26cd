package actions2

import app.data.RecentSites
import app.data.Site
import io.realm.Realm

/** After the server confirmed a site's deletion: the local row goes too. */
typealias DeleteSiteTransaction = app.data.RemoveSiteTransaction

/** After the server confirmed a folder's deletion: the local row goes too. */
class DeleteFolderTransaction(private val folder: RecentSites) : Realm.Transaction {
    override fun execute(realm: Realm) {
        folder.deleteFromRealm()
    }
}

/** The local folder and the server's have the same modification time: they agree, so it counts as synced. */
class FolderConflictTransaction(private val folder: RecentSites) : Realm.Transaction {
    override fun execute(realm: Realm) {
        folder.synced = true
    }
}

/** The server took the pushed folder; kind 0 is the only one the sync sends. */
class FolderPushedTransaction(private val kind: Int, private val folder: RecentSites) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (kind == 0) folder.synced = true
    }
}

/** Stores a site fetched from the server, replacing the local row with the same uuid. */
class StoreServerSiteTransaction(private val site: Site) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(site)
    }
}

/** Stores a folder fetched from the server, replacing the local row with the same uuid. */
class StoreServerFolderTransaction(private val folder: RecentSites) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(folder)
    }
}

/** Posted when the server deleted sites, so that another full sync runs. */
class StartSyncEvent
