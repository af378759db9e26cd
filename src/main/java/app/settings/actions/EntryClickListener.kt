package app.settings.actions

import alook.browser.AppUtils
import android.view.View
import io.realm.Realm

/** A row's swipe delete button: removes that entry from the store, as the delete menu does. */
class EntryClickListener(private val adapter: DeletableItemAdapter, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        AppUtils.getDefaultRealm().executeTransaction(RemoveEntryTransaction(adapter, index))
        adapter.notifyDataSetChanged()
        adapter.details.onCompleted?.invoke()
    }
}

/** Removes the entry at index from the adapter's store. */
class RemoveEntryTransaction(private val adapter: DeletableItemAdapter, private val index: Int) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val entries = ArrayList(adapter.store.loadEntries())
        if (index in entries.indices) {
            entries.removeAt(index)
            adapter.store.saveEntries(entries)
            adapter.store.updatedAt = System.currentTimeMillis()
        }
    }
}
