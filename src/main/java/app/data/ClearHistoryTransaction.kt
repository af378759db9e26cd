package app.data

import io.realm.Realm

/**
 * Clears the history visited since [since] (0: all of it). Sites kept only as history go; a
 * bookmarked site stays, with its visit time cleared so the history no longer lists it.
 */
class ClearHistoryTransaction(private val since: Long) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val visited = realm.where(Site::class.java).greaterThanOrEqualTo("latestVisit", since).findAll()
        for (site in visited.toList()) {
            if (site.bookmark == 0) site.deleteFromRealm() else site.lastVisit = 0
        }
    }
}
