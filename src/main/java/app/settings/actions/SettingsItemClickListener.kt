/*
 * Opens website settings for a row's SiteSettings domain and title, handing WebsiteSettingsBuilder
 * a ReloadAction bound to the host list fragment.
 */
package app.settings.actions

import android.view.View
import app.data.SiteSettings
import app.notifications.WebsiteSettingsBuilder
import app.settings.SettingsActivity

class SettingsItemClickListener(
    private val host: SiteConfigListFragment,
    private val config: SiteSettings,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Throws if the fragment is detached or if its activity is not a SettingsActivity.
        val activity = host.activity as SettingsActivity
        WebsiteSettingsBuilder.openWebsiteSettings(activity, config.domain(), config.title(), false, true, ReloadAction(host))
    }
}
