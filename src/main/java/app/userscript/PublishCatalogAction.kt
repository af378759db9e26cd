package app.userscript

import io.realm.Realm

private class PublishCatalogAction : (Realm) -> Unit {
    override fun invoke(it: Realm) {
        UserScriptStore.publishCatalog(it)
    }
}
