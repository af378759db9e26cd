/*
 * Fills in a search alert's buttons: OK closes the dialog, the negative button navigates to the
 * URL, and neutral copies it.
 */
package alook.browser

import org.jetbrains.anko.AlertBuilder

class SearchAlertBuilder(private val query: String?, private val activity: BrowserActivity, private val url: String) {
    fun configure(builder: AlertBuilder<out android.content.DialogInterface>) {
        builder.positiveButton(android.R.string.ok, NoOpDialogClick)
        // Labelled Search when the query is null or empty, and Go otherwise.
        builder.negativeButton(if (query.isNullOrEmpty()) R.string.search else R.string.go, SearchDialogClick(activity, url)::onClick)
        builder.neutralPressed(R.string.copy, CopyDialogClick(activity, url)::onClick)
    }
}
