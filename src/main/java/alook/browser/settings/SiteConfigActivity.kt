package alook.browser.settings

import app.settings.SettingsActivity
import app.settings.SettingsFragment
import app.notifications.WebsiteSettingsBuilder

/**
 * The per-website settings screen. Its parameters are passed through the static fields of the
 * companion and used to build the root fragment.
 */
class SiteConfigActivity : SettingsActivity() {
    /**
     * Missing title or url become empty strings; the companion fields keep their values until a
     * caller overwrites them.
     */
    override fun createRootFragment(): SettingsFragment =
        WebsiteSettingsBuilder.openWebsiteSettings(this, SiteConfigActivity.url.orEmpty(), SiteConfigActivity.title.orEmpty(), fullScreen, false, null)

    /**
     * These are shared static fields, so every launch reads whatever the last caller set.
     */
    companion object {
        // Set by the caller before the activity starts; read by [createRootFragment].
        @JvmField
        var title: String? = null
        @JvmField
        var url: String? = null
        @JvmField
        var fullScreen: Boolean = false
    }
}
