/*
 * Realm entity stored as "SiteConfig" that holds one site's switches, keyed by domain in the
 * "host" column. Free-form string overrides are kept as one JSON object in the "settings" column.
 * isDefault and reset use the same default values, so a row just reset reports itself as default.
 * The override methods parse that JSON on every call. The companion collects the domains whose ad
 * column is false and passes them, together with HostRules' host lists, to N._V_OO.
 */
package app.data

import alook.browser.HostRules
import alook.browser.defaultRealm
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import J.N
import org.json.JSONObject

@RealmClass(name = "SiteConfig")
open class SiteSettings : RealmObject() {
  @PrimaryKey @RealmField("host")
  var domain: String = ""
  var displayName: String = ""
  var ad: Boolean = true
  var javascript: Boolean = true
  var images: Boolean = true
  var popups: Boolean = true
  var sound: Boolean = true
  @RealmField("settings")
  var overridesJson: String? = null
  var trackers: Boolean = true
  var clipboard: Boolean = false
  var blockedAds: Boolean = false

  /**
   * True only when every switch holds its declared default and no override is stored; a single
   * override such as {"k":"v"} makes it false.
   */
  val isDefault: Boolean
    get() = ad && javascript && images && popups && sound && trackers && !clipboard && !blockedAds && overridesJson == null

  /** Added by the user in the site-settings list (not stored). */
  @Ignore var isCustom: Boolean = false

  // Other names the callers use for the fields above.
  var host: String get() = domain; set(value) { domain = value }
  var settings: String? get() = overridesJson; set(value) { overridesJson = value }
  fun getOption(key: String) = getOverride(key)
  fun domain() = domain
  fun title() = displayName
  @JvmName("domainOf") fun getDomain() = domain
  @JvmName("displayNameOf") fun getDisplayName() = displayName
  @JvmName("isDefaultRow") fun isDefault() = isDefault
  // The switches of the site settings page, over the fields SettingsSnapshot reads them from.
  fun isAdBlockEnabled() = ad
  /**
   * Here the column names differ from the switch they back: javascript holds the clipboard switch
   * and sound the JavaScript switch. This is the same pairing SettingsSnapshot uses for
   * clipboardAllowed and scriptsAllowed.
   */
  fun isClipboardEnabled() = javascript
  fun setClipboardAllowed(allowed: Boolean) { javascript = allowed }
  fun setPopupsAllowed(allowed: Boolean) { images = allowed }
  fun isImagesEnabled() = popups
  fun setImagesEnabled(enabled: Boolean) { popups = enabled }
  fun isJavaScriptEnabled() = sound
  fun setJavaScriptEnabled(enabled: Boolean) { sound = enabled }
  fun isAccessAllowed() = trackers
  fun isOpenLinkInNewTab() = clipboard
  /**
   * Reads the inverse of blockedAds, so with the default of false it reports true.
   */
  fun isVideoFloatingEnabled() = !blockedAds

  /** Back to the declared defaults with no overrides, so isDefault is true again. */
  fun reset() {
    ad = true; javascript = true; images = true; popups = true; sound = true; trackers = true
    clipboard = false; blockedAds = false; overridesJson = null
  }

  /**
   * A null value removes the key. Once the last key is gone, the column becomes null rather than
   * an empty object, which keeps isDefault reachable; {"a":"1"} with putOverride("a", null) ends
   * as null.
   */
  fun putOverride(key: String, value: String?) {
    val json = overridesJson?.let { JSONObject(it) } ?: JSONObject()
    if (value != null) {
      json.put(key, value)
    } else {
      json.remove(key)
    }
    overridesJson = if (json.length() == 0) null else json.toString()
  }

  fun getOverride(key: String): String? {
    // optString with a null fallback gives null for a missing key, and a null column also gives
    // null.
    return overridesJson?.let { JSONObject(it).optString(key, null) }
  }

  companion object ShieldRulesUpdater {
    fun pushShieldRules() {
      // Each domain is followed by ";", so two rows give "a.com;b.com;" with a trailing separator.
      val domains = StringBuilder()
      val results = defaultRealm
        .where(SiteSettings::class.java).apply {
          equalTo("ad", false)
        }.findAll()

      for (allowed in results) {
        domains.append(allowed.domain).append(";")
      }

      // The second argument joins videoHosts and then trustedHosts with ";" and has no trailing
      // separator.
      N._V_OO(
        0,
        domains.toString(),
        (HostRules.videoHosts + HostRules.trustedHosts).joinToString(";")
      )
    }
  }
}
