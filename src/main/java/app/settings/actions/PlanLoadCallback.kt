/*
 * Receives the result of loading scripts for UserScriptFragment: it clears the pending import and
 * the fileJob progress, stops if the owner is destroyed, shows a failure, or posts a
 * ScriptSyncTask to UserScriptStore's handler with ErrorHandler2 as its completion.
 */
package app.settings.actions

import alook.browser.ViewUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.userscript.ScriptSyncTask
import app.userscript.UserScriptStore

class PlanLoadCallback(
    private val host: UserScriptFragment,
    private val owner: LifecycleOwner,
) : Function1<Result<List<Any>>, Unit> {
    override fun invoke(result: Result<List<Any>>) {
        host.pendingImport = null
        host.activity?.let { ViewUtils.dismissProgress(it, host.fileJob) }
        host.fileJob = null
        // The cleanup above runs before this check, so the job and progress are cleared even after
        // destruction.
        if (owner.lifecycle.currentState === Lifecycle.State.DESTROYED) return

        result.exceptionOrNull()?.let {
            host.showError(it)
            return
        }

        // getOrThrow cannot throw here, because a failure has already returned above.
        val scripts = result.getOrThrow()

        val callback: Function1<Throwable?, Unit> = ErrorHandler2(host)
        UserScriptStore.handler.post(ScriptSyncTask(scripts, callback))
    }
}
