package storage

import actions.StartParsingAction
import alook.browser.R
import android.app.Activity
import org.jetbrains.anko.AlertBuilder
import java.io.File

/** The choice offered for a bookmarks export opened in the file list: import it, or open it as text. */
class BookmarkImportAction(
    private val activity: Activity,
    private val file: File,
    private val content: String,
    private val openAsText: () -> Unit
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        alert.positiveButton(R.string.import_bookmarks, StartParsingAction(activity, file, content))
        alert.negativeButton(R.string.open_as_plain_text) { openAsText() }
    }
}
