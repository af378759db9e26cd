/*
 * On click, restarts sync with SyncManager's referenced activity, or null when none is held.
 */
package actions2

import alook.browser.sync.SyncManager
import android.content.DialogInterface

object RetrySyncDialogClick : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        SyncManager.startSync(SyncManager.activityRef?.get())
    }
}
