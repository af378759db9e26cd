package core

import app.data.SiteExceptions

/** The element paths the user chose to hide, per site (stored as SitePath, keyed by the hash of the site key, as site settings are). */
object SiteProfiles {
    /** The row of a site key, or of an origin's site key. */
    @JvmStatic
    fun find(origin: String): SiteExceptions? = app.adblock.HiddenAdStore.findSitePath(app.notifications.WebsiteScope.from(origin)?.siteKey ?: origin)
}
