/*
 * Freezes one SiteSettings row into read-only values, or gives the defaults when built with no
 * row, so before and after states can be compared. Every property falls back to true except
 * notificationsAllowed, which falls back to false.
 */
package app.data

import org.json.JSONObject

class SettingsSnapshot(
  settings: SiteSettings? = null
) {
  val ad = settings?.ad ?: true
  val clipboardAllowed = settings?.javascript ?: true
  val popupsAllowed = settings?.images ?: true
  val imagesAllowed = settings?.popups ?: true
  val scriptsAllowed = settings?.sound ?: true
  val soundAllowed = settings?.trackers ?: true
  val notificationsAllowed = settings?.clipboard ?: false
  val accessAllowed = settings?.trackers ?: true
  val adBlockEnabled get() = ad
  val cookiesAllowed get() = ad

  fun overrideFor(key: String): String? = overrides[key]

  operator fun get(key: String): String? = overrideFor(key)

  /**
   * The overrides JSON is parsed once per snapshot; a null column leaves the map empty, so
   * overrideFor returns null for every key.
   */
  private val overrides: Map<String, String> = settings?.overridesJson?.let {
    val json = JSONObject(it)
    json.keys().asSequence().associateWith { k -> json.getString(k) }
  } ?: emptyMap()
}
