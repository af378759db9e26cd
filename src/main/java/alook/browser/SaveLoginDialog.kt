/*
 * Fills a save-login alert: the save button stores login through SaveLoginListener, and the
 * don't-save button uses DismissListener, which does nothing.
 */
package alook.browser

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import app.data.SavedLogin as LoginEntry

class SaveLoginDialog(
    private val login: LoginEntry
) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.positiveButton(
            R.string.save_login,
            SaveLoginListener(login)
        )
        builder.negativeButton(R.string.don_t_save, DismissListener)
    }
}
