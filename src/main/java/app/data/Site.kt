package app.data

import alook.browser.UrlUtils
import alook.browser.ViewUtils
import alook.browser.defaultRealm
import io.realm.RealmObject
import io.realm.internal.RealmObjectProxy
import java.util.UUID

/**
 * Each fresh record gets a random UUID host and current timestamps. The url constructor then
 * replaces host with a hash of the url, so equal urls map to one host.
 */
open class Site() : RealmObject() {
  var host: String = ""
  var createdAt: Long = 0
  var updatedAt: Long = 0
  var blocked: Boolean = false
  var hidden: Boolean = false
  var starred: Boolean = false
  var muted: Boolean = false
  var visitCount: Int = 0
  var lastVisit: Long = 0
  var url: String = ""
  var redirectUrl: String? = null
  var note: String? = null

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
  fun touch() {
    updatedAt = System.currentTimeMillis()
    hidden = false
  }

  companion object SiteOps {
    fun trimOldSites(minCount: Int, lookback: Int, site: Site) {
      val allTabs =
        defaultRealm.where(RecentSites::class.java)
      allTabs.e("deleted", false)
      allTabs.n("createAt")
      val recentList = allTabs.h()
      // Every undeleted RecentSites list drops the site before r0 runs.
      for (recentSites in recentList) {
        recentSites.removeSite(site)
      }

      defaultRealm.r0(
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

      defaultRealm.j()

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
        // The result of p0 is returned, not newRecord.
        targetSite = defaultRealm.p0(newRecord)
      }

      defaultRealm.g0()
      return targetSite
    }

    fun removeSite(site: Site) {
      if (!RealmObject.I1(site) || site !is RealmObjectProxy) {
        return
      }

      val allTabs =
        defaultRealm.where(RecentSites::class.java)
      allTabs.e("deleted", false)
      allTabs.n("createAt")
      for (recentSites in allTabs.h()) {
        recentSites.removeSite(site)
      }

      defaultRealm.r0(
        RemoveSiteTransaction(site)
      )
    }
  }
}
