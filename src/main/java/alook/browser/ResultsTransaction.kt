package alook.browser

import io.realm.Realm
import io.realm.RealmResults

/** Deletes every row of the results (kind 1: the deleted bookmarks kept only for sync). */
class ResultsTransaction(private val kind: Int, private val results: RealmResults<*>) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (kind == 1) results.deleteAllFromRealm()
    }
}
