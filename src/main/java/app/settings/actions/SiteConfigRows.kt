package app.settings.actions

import android.view.View
import android.widget.EditText
import app.data.SiteSettings
import io.realm.Realm

// The rows of the site-settings list (SiteConfigListFragment) and what they write.

/** A tap on a site opens its settings page. */
typealias SiteConfigContentClickListener = SettingsItemClickListener

/** The info button edits the site's host and name. */
class SiteConfigAccessoryClickListener(private val fragment: SiteConfigListFragment, private val config: SiteSettings) : View.OnClickListener {
    override fun onClick(view: View) = fragment.showSiteConfigInput(config)
}

/** The row's delete button (shown by a swipe) clears the site's settings. */
class SiteConfigActionClickListener(private val fragment: SiteConfigListFragment, private val config: SiteSettings) : View.OnClickListener {
    override fun onClick(view: View) = SiteConfigListFragment.removeSiteConfig(fragment, config)
}

class DeleteSiteConfigTransaction(private val config: SiteSettings) : Realm.Transaction {
    override fun execute(realm: Realm) = config.deleteFromRealm()
}

/** Saves the edited settings under the typed host and name; an edit that changed the host drops the old row. */
class SaveSiteConfigTransaction(
    private val config: SiteSettings?,
    private val host: String,
    private val edited: SiteSettings,
    private val texts: List<EditText>,
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (config != null && config.domain != host) config.deleteFromRealm()
        edited.domain = host
        edited.displayName = texts.getOrNull(1)?.text?.toString().orEmpty().trim()
        realm.copyToRealmOrUpdate(edited)
    }
}
