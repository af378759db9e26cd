package app.data

import io.realm.Realm

/** Takes a kept site out of the history: its last visit at [latestVisit]. */
class ResetVisitsTransaction(private val site: Site, private val latestVisit: Long) : Realm.Transaction {
    override fun execute(realm: Realm) {
        site.latestVisit = latestVisit
    }
}
