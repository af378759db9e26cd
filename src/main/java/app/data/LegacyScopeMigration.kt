package app.data

import app.notifications.WebsiteScope
import io.realm.Realm

/**
 * Site settings an older version saved under a plain host key carry "legacy.hostScope" in their
 * overrides. Each is moved to the key WebsiteScope gives that host now (lower-case ASCII, no
 * trailing dot) and loses the marker. Settings already stored under the new key win; a key that
 * does not parse stays as it is.
 */
class LegacyScopeMigration(private val entries: List<SiteSettings>) : Realm.Transaction {
  override fun execute(realm: Realm) {
    for (entry in entries) {
      entry.putOverride("legacy.hostScope", null)
      val siteKey = WebsiteScope.fromHostKey(entry.domain)?.siteKey ?: continue
      if (siteKey == entry.domain) continue
      if (realm.where(SiteSettings::class.java).equalTo("host", siteKey).findFirst() == null) {
        realm.copyToRealm(realm.copyFromRealm(entry).apply { domain = siteKey })
      }
      entry.deleteFromRealm()
    }
  }
}
