/*
 * Fills in the buttons of a delete-confirmation alert for one saved login. OK hands the entry, the
 * owning list fragment and the activity to DeleteUserScriptConfirmAction, and Cancel does nothing.
 */
package app.settings.actions

import org.jetbrains.anko.AlertBuilder
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.data.SavedLogin

class ConfirmDeleteDialog(
    private val entry: SavedLogin,
    private val owner: PasswordListFragment,
    private val activity: FragmentActivity
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.ok, DeleteUserScriptConfirmAction(entry, owner, activity))
        builder.negativeButton(android.R.string.cancel, NoOpDialogListener)
    }
}
