/*
 * Holds a live Realm query over every SiteSettings row, plus a domain-to-snapshot map built from
 * it. The map is published through a volatile field, so readers on other threads see either the
 * old map or the new one as a whole. Construction fills the map and registers a SearchUtils
 * listener built on this cache. close removes that listener and empties the map. The companion's
 * shared instance must be assigned before siteSettingsFor reads it, since lateinit throws
 * otherwise.
 */
package app.data

import io.realm.Realm
import io.realm.RealmResults

class SiteSettingsCache(
  realm: Realm,
  val onChange: Function2<Map<String, SettingsSnapshot>, Map<String, SettingsSnapshot>, Unit>
) : AutoCloseable {
  val defaults: SettingsSnapshot = SettingsSnapshot()
  @Volatile
  var cache: Map<String, SettingsSnapshot> = emptyMap()
  val results: RealmResults<SiteSettings> = realm.where(SiteSettings::class.java).findAll()
  val listener: SearchUtils = SearchUtils(this)

  init {
    // Domain is the primary key, so no two rows collide in this map.
    cache = results.associateBy({ it.domain }, { SettingsSnapshot(it) })
    results.addChangeListener(listener)
  }

  override fun close() {
    results.removeChangeListener(listener)
    cache = emptyMap()
  }

  companion object {
    lateinit var shared: SiteSettingsCache
  }
}
