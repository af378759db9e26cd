/*
 * Stores a message and exception pair, then passes it to SyncManager.showSyncError, ignoring the
 * context.
 */
package actions2

import alook.browser.sync.SyncManager
import android.content.Context

class ShowSyncErrorAction(
    private val message: Pair<String?, Exception?>,
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        SyncManager.showSyncError(message)
    }
}
