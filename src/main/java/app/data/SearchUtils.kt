package app.data

import io.realm.RealmChangeListener
import io.realm.RealmResults

/**
 * The change listener of a SiteSettingsCache: after each commit it builds the map again from the
 * live results and hands the old and the new map to the cache's onChange.
 */
class SearchUtils(private val owner: SiteSettingsCache) : RealmChangeListener<RealmResults<SiteSettings>> {
  override fun onChange(results: RealmResults<SiteSettings>) {
    val before = owner.cache
    val after = results.associateBy({ it.domain }, { SettingsSnapshot(it) })
    owner.cache = after
    owner.onChange(before, after)
  }
}
