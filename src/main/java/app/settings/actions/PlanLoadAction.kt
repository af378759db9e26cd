/*
 * Starts loading userscript restore entries in one of two ways. Normally it queues a
 * ScriptSyncTask on UserScriptStore.handler with error reporting. When immediate, it prepares the
 * entries on UserScriptStore.io behind a progress indicator, and the fragment keeps both the
 * progress job and the task handle.
 */
package app.settings.actions

import alook.browser.BaseBrowserActivity
import alook.browser.ViewUtils
import app.userscript.CancellableTask
import app.userscript.PreparePlanTask
import app.userscript.ScriptSyncTask
import app.userscript.UserScriptRestoreEntry
import app.userscript.UserScriptStore

class PlanLoadAction(
    private val fragment: UserScriptFragment,
    private val plans: List<UserScriptRestoreEntry>,
    private val immediate: Boolean): Function0<Unit> {
    override fun invoke() {
        if (!immediate) {
            UserScriptStore.handler.post(ScriptSyncTask(plans, ErrorHandler2(fragment)))
        } else {
            // This is read before any background work starts. Fragment throws if it has no view at
            // this point.
            val lifecycleOwner = fragment.viewLifecycleOwner
            fragment.fileJob = ViewUtils.showProgress(
                fragment.requireActivity() as BaseBrowserActivity, null,
                CancelPreparationRef(fragment)
            )

            val callback = PlanLoadCallback(
                fragment,
                lifecycleOwner
            )
            // An empty handle is created and stored as pendingImport, giving the fragment a
            // reference to the running preparation.
            val taskRef = CancellableTask(null, null)
            UserScriptStore.io.execute(PreparePlanTask(plans, taskRef, callback))
            fragment.pendingImport = taskRef
        }
    }
}
