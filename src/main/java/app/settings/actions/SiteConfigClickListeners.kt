package app.settings.actions

import android.view.View
import app.data.SiteSettings
import app.notifications.WebsiteSettingsBuilder
import app.settings.SettingBaseActivity

/** A site row's info button: edits the site's host and name. */
class SiteConfigAccessoryClickListener(
    private val fragment: SiteConfigListFragment,
    private val config: SiteSettings
) : View.OnClickListener {
    override fun onClick(view: View) = fragment.showSiteConfigInput(config)
}

/** A tap on a site row opens that site's settings; the list reloads when they close. */
class SiteConfigContentClickListener(
    private val fragment: SiteConfigListFragment,
    private val config: SiteSettings
) : View.OnClickListener {
    override fun onClick(view: View) {
        val activity = fragment.activity as? SettingBaseActivity ?: return
        WebsiteSettingsBuilder.show(activity, config.getDomain(), config.getDisplayName(), false, true, ReloadAction(fragment))
    }
}

/** The row's swipe button deletes the site's settings. */
class SiteConfigActionClickListener(
    private val fragment: SiteConfigListFragment,
    private val config: SiteSettings
) : View.OnClickListener {
    override fun onClick(view: View) = SiteConfigListFragment.removeSiteConfig(fragment, config)
}
