/*
 * Opens an edit dialog for a saved login, prefilled with URL, username and decrypted password;
 * only the third field is flagged in showPassword. On save, the fields' texts go in that order to
 * SaveEntryAction.
 */
package app.settings.actions

import alook.browser.Dimens
import alook.browser.R
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin
import app.ui.showMultiFieldDialog

class EditEntryAction(
    val entry: SavedLogin,
    val owner: PasswordListFragment,
    val fragment: FragmentActivity,
) : (Any) -> Unit {
    /**
     * Throws ClassCastException unless called with an Int.
     */
    override fun invoke(selection: Any) {
        selection as Int
        fragment.showMultiFieldDialog(
            listOf(
                entry.resolvedUrl,
                entry.username,
                entry.getDecryptedPassword()
            ),
            Dimens.getStringRes(R.string.edit),
            listOf(
                R.string.url,
                R.string.username,
                R.string.password
            ),
            false,
            okRes = R.string.save,
            showPassword = listOf(
                false,
                false,
                true
            ),
            l = { fields -> SaveEntryAction(entry, owner, fragment)(fields.map { it.text.toString() }) }
        )
    }
}
