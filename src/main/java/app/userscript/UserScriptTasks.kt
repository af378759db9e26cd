package app.userscript

import alook.browser.AppUtils
import app.data.PageGroup
import io.realm.Realm

// The store's lookups of one script, as its callers post them on UserScriptStore.handler. The
// merged classes that also hold them (FragmentPolicyTask, DispatchRunnable, SwitchTask kind 0)
// carry library code that is not here; see the README.

private fun copyOf(uuid: String): PageGroup? = Realm.getDefaultInstance().use { realm ->
    realm.where(PageGroup::class.java).equalTo("uuid", uuid).findFirst()?.let { realm.copyFromRealm(it) }
}

/** Checks the script [uuid] for an update on the read executor; a deleted script reports so. */
class FetchScriptTask(kind: Int, private val uuid: String, private val callback: (ScriptDocument?, Throwable?) -> Unit) : Runnable {
    override fun run() {
        val script = copyOf(uuid)
        if (script == null) AppUtils.runOnUiThread(RemoveScriptCallback(callback))
        else UserScriptStore.readExecutor.execute(ScriptUpdateTask2(script, uuid, callback))
    }
}

/** Hands the stored pending update of the script [uuid] on, once checked, or null when it has none. */
class UpdateInfoTask(kind: Int, private val uuid: String, private val callback: (ScriptDocument?, Throwable?) -> Unit) : Runnable {
    override fun run() {
        val pending = copyOf(uuid)?.pendingUpdate
        if (pending == null) AppUtils.runOnUiThread(NoScriptCallback(callback))
        else UserScriptStore.writeExecutor.execute(ScriptContentRunnable(pending, callback, uuid))
    }
}

/** Hands a copy of the script [uuid], or null, to [callback] on the UI thread. */
class ScriptLookupTask(kind: Int, private val uuid: String, private val callback: (PageGroup?) -> Unit) : Runnable {
    override fun run() {
        val script = copyOf(uuid)
        AppUtils.runOnUiThread { callback(script) }
    }
}

