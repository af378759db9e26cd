package core

import alook.browser.AppUtils
import alook.browser.UrlUtils
import app.data.SiteExceptions

/** The element paths the user chose to hide, per site (stored as SitePath, keyed by the hash of the origin). */
object SiteProfiles {
    @JvmStatic
    fun find(origin: String): SiteExceptions? =
        AppUtils.defaultRealm.where(SiteExceptions::class.java).equalTo("host", UrlUtils.md5Hex(origin)).findFirst()
}
