/*
 * Turns a text result into a saved login. Entry 0 is the URL after normalizeToHttps, entry 1 the
 * trimmed username and entry 2 the password. It writes them in a Realm transaction, confirms the
 * save and refreshes the password list.
 */
package app.settings.actions

import alook.browser.AppUtils
import alook.browser.R
import alook.browser.ViewUtils
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin
import kotlin.jvm.functions.Function1

internal class SaveUrlHandler(
    private val fragment: FragmentActivity,
    private val listFragment: PasswordListFragment
) : Function1<List<String>, Unit> {

    override fun invoke(result: List<String>) {
        val url = SavedLogin.SavedLoginUtil.normalizeToHttps(result.getOrNull(0))
        // getOrNull accepts a shorter list; for ["x"] both username and password become empty
        // strings.
        val username = result.getOrNull(1)?.trim()?.toString() ?: ""
        val password = result.getOrNull(2) ?: ""

        // A null or empty URL shows an error and saves nothing.
        if (url.isNullOrEmpty()) {
            ViewUtils.showErrorResId(fragment, R.string.invalid_url)
            return
        }

        AppUtils.getDefaultRealm().executeTransaction(SaveLoginTransaction(url, username, password))
        ViewUtils.showSuccessMessage(fragment, R.string.saved)
        listFragment.reloadPasswords()
    }
}
