package app.data

import io.realm.RealmChangeListener
import io.realm.RealmResults

/** The site-settings cache's listener: rebuilds the cache from the rows and reports the change. */
class SearchUtils(private val owner: SiteSettingsCache) : RealmChangeListener<RealmResults<SiteSettings>> {
  override fun onChange(results: RealmResults<SiteSettings>) {
    val before = owner.cache
    val after = results.associateBy({ it.domain }, { SettingsSnapshot(it) })
    owner.cache = after
    owner.onChange(before, after)
  }
}
