package app.settings.actions

import android.widget.EditText
import app.data.SiteSettings
import io.realm.Realm

/** Deletes one saved site configuration. */
class DeleteSiteConfigTransaction(private val config: SiteSettings) : Realm.Transaction {
    override fun execute(realm: Realm) {
        config.deleteFromRealm()
    }
}

/**
 * Saves the edited copy under the host typed in texts[0] with the name from texts[1]; an entry
 * whose host changed is saved anew and the old one removed.
 */
class SaveSiteConfigTransaction(
    private val config: SiteSettings?,
    private val host: String,
    private val edited: SiteSettings,
    private val texts: List<EditText>
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        if (config != null && config.getDomain() != host) {
            config.deleteFromRealm()
        }
        edited.domain = host
        edited.displayName = texts.getOrNull(1)?.text?.toString()?.trim() ?: ""
        realm.copyToRealmOrUpdate(edited)
    }
}
