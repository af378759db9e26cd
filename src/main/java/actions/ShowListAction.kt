/*
 * Callback that asks the fragment to confirm deleting its single task, wrapped in a one-item list.
 */
package actions

import android.view.View
import app.data.DownloadTask

class ShowListAction(private val owner: DownloadsFragment, private val items: DownloadTask, private val view: View) : (Int) -> Unit {

    override fun invoke(index: Int) {
        val itemsList = listOf(items)
        owner.showDeleteConfirm(view, itemsList)
    }
}
