package app.settings.actions

import app.data.SiteExceptions
import app.settings.SettingsAdapter
import app.settings.SettingsFragment

/**
 * Settings page listing the entries of a store, each of which can be swiped to delete.
 */
class ItemListPage : SettingsFragment() {
    /** Store containing the entries to display. */
    var store: SiteExceptions? = null
    /** Callback invoked when an item is deleted. */
    var onCompleted: (() -> Unit)? = null

    /**
     * Creates a [DeletableItemAdapter] backed by the configured store.
     */
    override fun createAdapter(): SettingsAdapter {
        // Without a configured store, an empty SiteExceptions is used and the list shows only the
        // setting items. Deletes then go to that new instance, not to store.
        return DeletableItemAdapter(this, this.items, this.store ?: SiteExceptions())
    }

    companion object {
        val DEFAULT_VALUE: Int = 0
    }
}
