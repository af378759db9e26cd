/*
 * Dialog callback that writes login to Realm inside a transaction on the app's Realm instance.
 */
package alook.browser

import android.content.DialogInterface
import app.ui.util.AppContext
import io.realm.Realm
import app.data.SavedLogin as LoginEntry

class SaveLoginListener(
    private val login: LoginEntry
) : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        AppContext.realm().executeTransaction { realm -> saveLogin(login, realm) }
    }

    companion object {
        @JvmStatic
        fun saveLogin(login: LoginEntry, realm: Realm) {
            // insertOrUpdate overwrites an object that has the same primary key instead of failing
            // on the duplicate.
            realm.insertOrUpdate(login)
        }
    }
}
