package data

import app.data.SiteSettings
import io.realm.Realm

/** Turns user scripts on or off for one site (the script menu's site switch); only "off" is stored, as "false". */
class SiteSettingChange(private val siteKey: String, private val enabled: Boolean) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val settings = realm.where(SiteSettings::class.java).equalTo("host", siteKey).findFirst()
            ?: realm.createObject(SiteSettings::class.java, siteKey)
        settings.putOverride("content.userScripts.enabled", if (enabled) null else "false")
    }
}
