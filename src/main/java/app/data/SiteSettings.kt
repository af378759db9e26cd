package app.data

import alook.browser.HostRules
import alook.browser.defaultRealm
import io.realm.RealmObject
import J.N
import org.json.JSONObject

open class SiteSettings : RealmObject() {
  var domain: String = ""
  var displayName: String = ""
  var ad: Boolean = true
  var javascript: Boolean = true
  var images: Boolean = true
  var popups: Boolean = true
  var sound: Boolean = true
  var overridesJson: String? = null
  var trackers: Boolean = true
  var clipboard: Boolean = false
  var blockedAds: Boolean = false

  /**
   * This is true only when every flag holds its declared default and no override is stored.
   */
  val isDefault: Boolean
    get() = ad && javascript && images && popups && sound && trackers && !clipboard && !blockedAds && overridesJson == null

  fun putOverride(key: String, value: String?) {
    val json = overridesJson?.let { JSONObject(it) } ?: JSONObject()
    if (value != null) {
      json.put(key, value)
    } else {
      json.remove(key)
    }
    // An emptied override object is stored as null, so isDefault can become true again.
    overridesJson = if (json.length() == 0) null else json.toString()
  }

  fun getOverride(key: String): String? {
    return overridesJson?.let { JSONObject(it).optString(key, null) }
  }

  companion object ShieldRulesUpdater {
    /**
     * Collects domains with ad == false as "a.com;b.com;", with a separator after each. With no
     * rows the string is empty.
     */
    fun pushShieldRules() {
      val domains = StringBuilder()
      val results = defaultRealm
        .where(SiteSettings::class.java).apply {
          e("ad", false)
        }.h()

      for (allowed in results) {
        domains.append(allowed.domain).append(";")
      }

      N._V_OO(
        0,
        domains.toString(),
        (HostRules.videoHosts + HostRules.trustedHosts).joinToString(";")
      )
    }
  }
}
