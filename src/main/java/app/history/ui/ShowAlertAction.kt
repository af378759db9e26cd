package app.history.ui

import alook.browser.R
import android.app.Activity
import android.content.Intent
import org.jetbrains.anko.AlertBuilder

/**
 * The buttons of the import-bookmarks hint: OK closes it, Choose file picks the exported HTML,
 * whose result comes back to the activity under request code 1011.
 */
class ShowAlertAction(private val context: Activity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(builder: AlertBuilder<*>) {
        builder.positiveButton(android.R.string.ok) {}
        builder.negativeButton(R.string.choose_file) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "text/*"
            context.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.choose_file)), 1011)
        }
    }
}
