/*
 * Adds buttons for a saved login to an alert: an OK button wired to NoOpDialogClick, and a Copy
 * neutral button.
 */
package app.settings.actions

import alook.browser.R
import androidx.fragment.app.FragmentActivity
import org.jetbrains.anko.AlertBuilder
import app.data.SavedLogin

class ShowCopyAlert(
    val activity: FragmentActivity,
    val tab: SavedLogin
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogClick)
        // The CopyTextAction reads the password only when Copy is pressed.
        builder.neutralPressed(R.string.copy, CopyTextAction(activity, tab))
    }
}
