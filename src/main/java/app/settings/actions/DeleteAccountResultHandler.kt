/*
 * Handles a delete-account reply: an ok of 1 clears the fragment's user data and shows success,
 * and anything else shows an error.
 */
package app.settings.actions

import alook.browser.ViewUtils
import alook.browser.Dimens
import alook.browser.R
import org.json.JSONObject
import java.lang.ref.WeakReference
import alook.browser.theme.JsonOrNull

class DeleteAccountResultHandler(private val viewRef: WeakReference<AccountFragment>, private val clearData: Boolean) : Function1<JSONObject, Unit> {
    override fun invoke(response: JSONObject) {
        // A missing ok, or any value other than 1, takes the error branch.
        val ok = JsonOrNull.getJsonIntOrNull(response, "ok")
        if (ok == 1) {
            // The fragment is held weakly, so a collected fragment gets no update at all.
            viewRef.get()?.let { fragment ->
                fragment.clearUserData(clearData)
                fragment.activity?.let { ViewUtils.showSuccessMessage(it, R.string.delete_account_success) }
            }
        } else {
            // The raw response JSON is appended to the unknown-error text.
            viewRef.get()?.activity?.let { ViewUtils.showErrorMessage(it, Dimens.getStringRes(R.string.unknown_error) + response) }
        }
    }
}
