@file:JvmName("SiteSettingsKt")

package app.data

import alook.browser.defaultRealm
import app.notifications.SiteDecisionApplier
import app.notifications.SitePermission

/**
 * The receiver is the domain key, and unknown domains get the shared defaults. Before shared is
 * assigned, the lateinit access throws.
 */
fun String.siteSettingsFor(): SettingsSnapshot =
  SiteSettingsCache.shared.let { it.cache[this] ?: it.defaults }

/** An origin ("http://host:port") is looked up under its site key, as SiteProfiles.find does. */
@JvmName("siteSettingsForKey")
fun siteSettingsFor(key: String): SettingsSnapshot = (app.notifications.WebsiteScope.from(key)?.siteKey ?: key).siteSettingsFor()

/** The stored settings row of a site key, or null. */
fun findSiteConfig(host: String): SiteSettings? =
  defaultRealm.where(SiteSettings::class.java).equalTo("host", host).findFirst()

/** Stores one decision for each kind: allowed, or blocked. */
fun saveSitePermissions(siteKey: String?, kinds: List<SitePermission>, allowed: Boolean) {
  val key = siteKey ?: return
  defaultRealm.executeTransaction { realm ->
    kinds.forEach { SiteDecisionApplier(key, it, if (allowed) 2 else 3).execute(realm) }
  }
}
