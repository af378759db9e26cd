/*
 * Starts a new file search from the trimmed text of queryView, not from the argument. It skips
 * blank queries and a repeat of the query already running. Otherwise it resets results, progress
 * and status on the activity, then submits a SearchTask to one single-thread executor that is
 * created on first use and kept on the activity.
 */
package alook.browser.files.activity

import alook.browser.R
import alook.browser.ViewUtils
import input.KeyboardUtils
import app.ui.listeners.SearchTask
import app.file.FileSearchProgress
import java.util.concurrent.Executors

class FileSearchQueryListener(
    val activity: FileSearchActivity
) : (String) -> Unit {
    override fun invoke(queryText: String) {
        val activityRef = activity
        val requestedQuery = activityRef.queryView.text.toString().trim()
        if (requestedQuery.isEmpty()) {
            return
        }
        // A different query while a search runs, or any query once searching is false, starts
        // over.
        if (activityRef.searching && activityRef.query == requestedQuery) {
            return
        }

        activityRef.cancelSearch()
        activityRef.query = requestedQuery
        activityRef.results.clear()
        activityRef.adapter.notifyDataSetChanged()
        activityRef.progress = FileSearchProgress(0, false, 0, 0L)
        activityRef.searching = true
        ViewUtils.setVisibleOrGone(activityRef.stopButton!!, false)
        activityRef.updateStatus(R.string.file_search_running)
        KeyboardUtils.hideKeyboard(activityRef.queryView)

        // The task carries the generation read after cancelSearch, along with the query.
        val requestVersion = activityRef.generation
        val executorRef = activityRef.executor
            ?: Executors.newSingleThreadExecutor().also {
                activityRef.executor = it
            }
        activityRef.searchFuture = executorRef.submit(
            SearchTask(activityRef, requestedQuery, requestVersion)
        )
    }
}
