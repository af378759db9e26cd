package app.adblock

import alook.browser.UrlUtils
import alook.browser.defaultRealm
import app.data.SiteExceptions

/** The ads a user hid, saved per site as element-hiding paths (SiteExceptions rows keyed by the site key's hash). */
object HiddenAdStore {
    fun findSitePath(siteKey: String): SiteExceptions? =
        defaultRealm.where(SiteExceptions::class.java).equalTo("host", UrlUtils.md5Hex(siteKey)).findFirst()

    fun findBySiteKey(siteKey: String) = findSitePath(siteKey)
}
