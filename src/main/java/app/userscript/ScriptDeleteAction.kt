/*
 * Removes everything stored for one userscript, as a Realm callback: its PageGroup and children,
 * its BaseRecord rows, its in-memory settings and revisions, then its stored values and unused
 * files.
 */
package app.userscript

import com.torbelix.xwalk.refactor.XWalkContent
import io.realm.Realm
import app.data.BaseRecord
import app.data.PageGroup

/**
 * Deletes a userscript and its stored records, then resets its script values.
 */
class ScriptDeleteAction(val scriptUuid: String) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        // findFirst can return null; the group delete is then skipped and the remaining steps
        // still run.
        realm.where(PageGroup::class.java).equalTo("uuid", scriptUuid).findFirst()?.let { record -> record.children.deleteAllFromRealm(); record.deleteFromRealm() }
        realm.where(BaseRecord::class.java).equalTo("scriptUUID", scriptUuid).findAll().deleteAllFromRealm()
        UserScriptStore.siteSettings.remove(scriptUuid)
        UserScriptStore.revisions.keys.removeAll { it.first == scriptUuid }
        if (UserScriptStore.initialized) { XWalkContent.h(scriptUuid, """{"values":{},"revision":0}""", false); XWalkContent.h(scriptUuid, """{"values":{},"revision":0}""", true) }
        UserScriptStore.deleteUnusedFiles(realm)
    }
}
