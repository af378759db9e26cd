/*
 * Clears a search: it cancels any running one, empties the result list and status text, and sets
 * the status row's visibility through ViewUtils.
 */
package alook.browser.files.activity

import alook.browser.ViewUtils

class FileSearchResetListener(
    val activity: FileSearchActivity
) : (String) -> Unit {
    override fun invoke(queryText: String) {
        val activityRef = activity
        activityRef.cancelSearch()
        activityRef.results.clear()
        activityRef.adapter.notifyDataSetChanged()
        activityRef.statusView.text = ""
        ViewUtils.setVisibleOrGone(activityRef.statusRow, true)
    }
}
