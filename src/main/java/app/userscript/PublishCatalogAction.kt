/*
 * Adapts the store's publishCatalog into a Realm function that forwards the Realm it receives.
 */
package app.userscript

import io.realm.Realm

class PublishCatalogAction(private val store: UserScriptStore) : (Realm) -> Unit {
    override fun invoke(it: Realm) {
        store.publishCatalog(it)
    }
}
