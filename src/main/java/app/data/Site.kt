package app.data

import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.defaultRealm
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmField
import java.util.UUID

/**
 * Each fresh record gets a random UUID host and current timestamps. The url constructor then
 * replaces host with a hash of the url, so equal urls map to one host.
 */
open class Site() : RealmObject() {
  @PrimaryKey @RealmField("uuid")
  var host: String = ""
  @RealmField("createAt")
  var createdAt: Long = 0
  var updatedAt: Long = 0
  var blocked: Boolean = false
  var hidden: Boolean = false
  // Set on a title the user chose, which a visit does not overwrite.
  @RealmField("titleEdited")
  var starred: Boolean = false
  // Set on a custom icon, which a visit does not overwrite.
  @RealmField("customIcon")
  var muted: Boolean = false
  // Where the site is kept besides the history: 1 the homepage, 2 the bookmarks, 0 nowhere.
  @RealmField("bookmark")
  var visitCount: Int = 0
  @RealmField("latestVisit")
  var lastVisit: Long = 0
  var url: String = ""
  // The first fields hold the title and the icon (Site(url, title, icon)); they are stored
  // under the names the queries and the newer screens use.
  @RealmField("title")
  var redirectUrl: String? = null
  @RealmField("iconUrl")
  var note: String? = null
  var title: String get() = redirectUrl ?: ""; set(value) { redirectUrl = value }
  var iconUrl: String? get() = note; set(value) { note = value }
  var customIcon: Boolean get() = muted; set(value) { muted = value }
  var titleEdited: Boolean get() = starred; set(value) { starred = value }
  var urlHash: String = ""
  var sortOrder: Long = 0
  var priority: Int = 0
  var bookmark: Int get() = visitCount; set(value) { visitCount = value }
  // TranslateController's name for bookmark.
  var type: Int get() = bookmark; set(value) { bookmark = value }
  var tag: String? = null
  var deleted: Boolean = false
  var synced: Boolean = false

  // Other names the callers use for the fields above.
  var uuid: String get() = host; set(value) { host = value }
  fun uuid() = host
  var createAt: Long get() = createdAt; set(value) { createdAt = value }
  var modified: Long get() = updatedAt; set(value) { updatedAt = value }
  var latestVisit: Long get() = lastVisit; set(value) { lastVisit = value }
  var lastVisits: Long get() = lastVisit; set(value) { lastVisit = value }
  var sortKey: Long get() = sortOrder; set(value) { sortOrder = value }
  // The sync marks a pushed site this way.
  var marked: Boolean get() = synced; set(value) { synced = value }
  // The older edit screen marks a custom icon as pinned.
  var pinned: Boolean get() = customIcon; set(value) { customIcon = value }

  init {
    host = UUID.randomUUID().toString()
    createdAt = System.currentTimeMillis()
    updatedAt = System.currentTimeMillis()
    url = ""
    lastVisit = System.currentTimeMillis()
  }

  constructor(url: String, redirectUrl: String?, note: String?) : this() {
    this.url = UrlUtils.truncateToUrlLength(url)
    // This hashes the truncated url, so urls that differ only past the length limit share a host.
    host = UrlUtils.md5Hex(this.url)
    this.redirectUrl =
      redirectUrl?.let { UrlUtils.truncateToUrlLength(it) }
    this.note = note
  }

  val hasVisits: Boolean get() = visitCount > 0
  /** Type 1 lists the site on the homepage, 2 among the bookmarks (see TranslateController). */
  val isOnHomepage: Boolean get() = type == 1
  /** The icon shown for the site: a custom one or the fetched favicon URL. */
  val icon: String? get() = iconUrl
  fun markModified() = touch()
  /** The bookmark folder that lists this site, or null. */
  fun findFolder(): RecentSites? = RecentSites.findAllFolders().firstOrNull { host in it.getSiteNames() }
  fun isInFolder() = findFolder() != null
  fun touch() {
    updatedAt = System.currentTimeMillis()
    hidden = false
  }

  companion object SiteOps {
    fun trimOldSites(minCount: Int, lookback: Int, site: Site) {
      val allTabs =
        defaultRealm.where(RecentSites::class.java)
      allTabs.equalTo("deleted", false)
      allTabs.sort("createAt")
      val recentList = allTabs.findAll()
      // Every undeleted RecentSites list drops the site before the transaction runs.
      for (recentSites in recentList) {
        recentSites.removeSite(site)
      }

      defaultRealm.executeTransaction(
        TranslateController(minCount, lookback, site)
      )
    }

    fun saveSite(
      host: String?,
      redirectUrl: String?,
      address: String?
    ): Site? {
      // A null or empty host returns null before any realm call.
      if (host == null || host.isEmpty()) {
        return null
      }

      var siteRecord = ViewUtils.findPageByUrl(host)
      var targetSite = siteRecord

      defaultRealm.beginTransaction()

      if (siteRecord != null) {
        val existing = targetSite
        // Starred records keep their redirectUrl, and a null or empty redirectUrl never clears an
        // existing one. touch runs only for records with visits, and it unhides them.
        if (existing?.starred == false && !redirectUrl.isNullOrEmpty()) {
          existing.redirectUrl =
            UrlUtils.removeLoneSurrogates(redirectUrl)
          if (existing.hasVisits) {
            existing.touch()
          }
        }
        val existingSite = targetSite
        // Muted records keep their note, and an empty address never overwrites it.
        if (existingSite?.muted == false && !address.isNullOrEmpty()) {
          existingSite.note = address
        }
        val existingSiteRecord = targetSite
        existingSiteRecord?.lastVisit = System.currentTimeMillis()
      } else {
        val newRecord = Site(
          host,
          redirectUrl?.let { UrlUtils.removeLoneSurrogates(it) },
          address
        )
        // The result of copyToRealmOrUpdate is returned, not newRecord.
        targetSite = defaultRealm.copyToRealmOrUpdate(newRecord)
      }

      defaultRealm.commitTransaction()
      return targetSite
    }

    /** The menu's add-to-bookmarks and add-to-homepage: [site] leaves its folder for that list. */
    fun addToBookmarks(site: Site) = trimOldSites(2, 0, site)
    fun addToHome(site: Site) = trimOldSites(1, 0, site)

    fun delete(site: Site) = removeSite(site)

    fun removeSite(site: Site) {
      if (!RealmObject.isValid(site) || !RealmObject.isManaged(site)) {
        return
      }

      val allTabs =
        defaultRealm.where(RecentSites::class.java)
      allTabs.equalTo("deleted", false)
      allTabs.sort("createAt")
      for (recentSites in allTabs.findAll()) {
        recentSites.removeSite(site)
      }

      defaultRealm.executeTransaction(
        RemoveSiteTransaction(site)
      )
    }
  }
}
