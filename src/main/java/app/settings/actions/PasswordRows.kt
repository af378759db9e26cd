package app.settings.actions

import alook.browser.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.data.SavedLogin
import app.ui.SearchBar
import app.ui.showDialog
import io.realm.Realm

// The password page's rows and actions under the names its adapter and menu call them by.
typealias PasswordManagerFragment = PasswordListFragment

/** The search row above the saved logins; [item] is its search bar. */
class ListItemViewHolder(itemView: View, val item: SearchBar) : RecyclerView.ViewHolder(itemView)

/** Hands the search bar's text to [callback], if there is one. */
class StringCallbackWrapper(private val callback: ((String) -> Unit)?) : (String) -> Unit {
    override fun invoke(text: String) {
        callback?.invoke(text)
    }
}

// A login's row shows its site and user name; the menu copies the user name or the URL.
fun SavedLogin.displayName(): String = hostname
fun SavedLogin.subtitleText(): String = username
fun SavedLogin.infoText(): String = username
fun SavedLogin.detailText(): String = resolvedUrl

/** Saves a new login from its fields, or an edited one over the stored login with its uuid. */
class SaveLoginTransaction(private val login: SavedLogin) : Realm.Transaction {
    constructor(url: String, username: String, password: String) : this(SavedLogin(url, username, password))

    override fun execute(realm: Realm) {
        realm.insertOrUpdate(login)
    }
}

class RemoveSavedLoginTransaction(private val login: SavedLogin) : Realm.Transaction {
    override fun execute(realm: Realm) {
        login.deleteFromRealm()
    }
}

/** The login menu's Delete: asks first; OK deletes the login and reloads the list. */
class DeletePasswordAction(private val fragment: PasswordListFragment, private val login: SavedLogin) : (Any) -> Unit {
    override fun invoke(index: Any) {
        val activity = fragment.activity ?: return
        showDialog(activity, R.string.are_you_sure_to_delete_, null, ConfirmDeleteDialog(login, fragment, activity))
    }
}
