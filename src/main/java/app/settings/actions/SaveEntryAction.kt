/*
 * Saves an edited login. It builds a new SavedLogin from the dialog's list of URL, username and
 * password, copies the uuid and form fields of the original, checks the URL, then writes it in a
 * SaveLoginTransaction and reloads the owner's list.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import app.data.SavedLogin
import androidx.fragment.app.FragmentActivity

class SaveEntryAction(
    val entry: SavedLogin,
    val owner: PasswordListFragment,
    val host: FragmentActivity,
) : (Any) -> Unit {
    override fun invoke(selection: Any) {
        val fields = selection as List<*>
        // The username is trimmed, the password kept as typed; missing fields become empty
        // strings.
        val username = (fields.getOrNull(1) as String?)?.trim()?.toString() ?: ""
        val password = (fields.getOrNull(2) as String?) ?: ""
        val res = SavedLogin(entry.hostname, username, password)
        res.uuid = entry.uuid
        res.passwordField = entry.passwordField
        res.usernameField = entry.usernameField
        res.actionUrl = entry.actionUrl
        res.realm = entry.realm
        res.blacklisted = entry.blacklisted
        val url = (fields.getOrNull(0) as String?).orEmpty().trim().toString()
        if (url.isEmpty()) {
            ViewUtils.showErrorResId(host, R.string.invalid_input)
            return
        }
        // Only a changed URL is reparsed: blacklisted or realm entries keep just the host, others
        // get an https form that also becomes actionUrl.
        if (url != res.resolvedUrl) {
            val host =
                if (res.blacklisted || res.realm.isNotEmpty()) SavedLogin.SavedLoginUtil.extractHost(url) else SavedLogin.SavedLoginUtil.normalizeToHttps(
                    url
                )
            if (host.isNullOrEmpty()) {
                // this.host is the activity, shadowed inside this block by the local host; after
                // the block, host means the activity again.
                ViewUtils.showErrorResId(this.host, R.string.invalid_input)
                return
            }
            res.hostname = host
            if (!res.blacklisted && res.realm.isEmpty()) {
                res.actionUrl = host
            }
        }
        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction(res))
        ViewUtils.showSuccessMessage(host, R.string.saved)
        owner.reloadPasswords()
    }
}
