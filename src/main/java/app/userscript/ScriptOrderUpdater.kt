/*
 * Writes each uuid's list index into the position of the first PageGroup with that uuid; unmatched
 * uuids are skipped.
 */
package app.userscript

import app.data.PageGroup
import io.realm.Realm

internal class ScriptOrderUpdater(private val uuids: List<String>) :
    (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        uuids.forEachIndexed { index, uuid ->
            realm.where(PageGroup::class.java)
                .equalTo("uuid", uuid)
                .findFirst()?.position = index
        }
    }
}
