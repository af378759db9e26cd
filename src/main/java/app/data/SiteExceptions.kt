/*
 * Realm entity stored as "SitePath" that keeps one site's element-hiding paths in a single string
 * joined by a delimiter. The first loadEntries call splits that string and caches the result in a
 * field Realm does not store. saveEntries rewrites both the cache and rawList, so entries must
 * change through these methods; a direct write to rawList is not seen while a cache exists.
 * addPath runs its own transaction on the default realm, finding or creating the row before
 * appending.
 */
package app.data

import alook.browser.UrlUtils
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import java.util.UUID

@RealmClass(name = "SitePath")
open class SiteExceptions() : RealmObject() {
  @PrimaryKey
  var host: String = ""
  var createdAt: Long = 0
  var updatedAt: Long = 0
  var enabled: Boolean = false
  var locked: Boolean = false
  var url: String = ""
  var rawList: String = ""
  @RealmField("title")
  var label: String? = null
  /** Sync state: removed by the user (kept until synced), and pushed to the account. */
  var deleted: Boolean = false
  var synced: Boolean = false

  // Other names the callers use for the fields above.
  var siteHost: String get() = host; set(value) { host = value }
  var siteLabel: String? get() = label; set(value) { label = value }
  var title: String? get() = label; set(value) { label = value }

  /**
   * Kept only on this object instance; it starts null and is filled by the first loadEntries.
   */
  @Ignore
  var cachedEntries: List<String>? = null

  /**
   * Every new row gets a random UUID key here; the url constructor replaces it with a hash, so the
   * same address always yields the same key.
   */
  init {
    host = UUID.randomUUID().toString()
    createdAt = System.currentTimeMillis()
    updatedAt = System.currentTimeMillis()
    url = ""
    rawList = ""
  }

  constructor(url: String) : this() {
    this.url = UrlUtils.truncateToUrlLength(url)
    host = UrlUtils.md5Hex(url)
  }

  fun getElementHidingPaths() = loadEntries()
  fun allowedElements() = loadEntries()
  fun getHiddenRules() = loadEntries()
  fun setElementHidingPaths(paths: List<String>) = saveEntries(ArrayList(paths))

  /**
   * A duplicate is not added again, but rawList is still rewritten; adding "a" to ["a"] leaves
   * ["a"].
   */
  fun addEntry(entry: String) {
    val entries = ArrayList<String>(loadEntries())
    if (!entries.contains(entry)) {
      entries.add(entry)
    }
    saveEntries(entries)
  }

  fun loadEntries(): List<String> {
    // Once cached, later reads skip parsing entirely, so this returns the very list last passed to
    // saveEntries.
    cachedEntries?.let { return it }
    val entries = ArrayList<String>()
    // rawList holds the entries joined by "-|-"
    for (entry in this.rawList.split("-|-")) {
      // Empty pieces are dropped, so "a-|-b" gives [a, b] and an empty rawList gives an empty
      // list.
      if (entry.isNotEmpty()) {
        entries.add(entry)
      }
    }
    cachedEntries = entries
    return entries
  }

  fun saveEntries(entry: ArrayList<String>) {
    // The list is stored as given, not copied, so later changes to that list show up in
    // loadEntries until the next save.
    cachedEntries = entry
    if (entry.isEmpty()) {
      rawList = ""
      return
    }
    rawList = entry.joinToString("-|-")
  }

  companion object {
    /** Keeps [path] among the element-hiding paths of the site [host] (its site key), making its row when it has none. */
    @JvmStatic fun addPath(host: String, path: String) {
      val realm = alook.browser.AppUtils.defaultRealm
      // The caller must not already be inside a transaction on this realm, since this one begins
      // and commits its own.
      realm.beginTransaction()
      // A new row is made only when core.SiteProfiles.find returns null; that row's key is the
      // hash of host taken as a URL.
      val site = core.SiteProfiles.find(host) ?: realm.copyToRealm(SiteExceptions(host))
      site.addEntry(path)
      site.updatedAt = System.currentTimeMillis()
      realm.commitTransaction()
    }
  }
}
