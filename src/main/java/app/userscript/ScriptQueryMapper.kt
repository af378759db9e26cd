/*
 * Turns one script record into a backup entry. It queries the given Realm for every BaseRecord
 * whose scriptUUID equals the record's id and collects their names and labels. These are paired
 * with the record and its script model.
 */
package app.userscript

import app.data.BaseRecord
import app.data.PageGroup
import io.realm.Realm
import java.util.LinkedHashMap

/** 在同一 Realm 中把脚本及其配置转为备份条目。 */
internal class ScriptQueryMapper(private val realm: Realm) : (PageGroup) -> UserScriptBackupEntry {
    override fun invoke(scriptRecord: PageGroup): UserScriptBackupEntry {
        // Insertion order follows the query results, and a repeated setting name keeps the last
        // label.
        val values = LinkedHashMap<String, String>(16)
        realm.where(BaseRecord::class.java)
            .equalTo("scriptUUID", scriptRecord.id)
            .findAll()
            .forEach { setting ->
                values[setting.name] = setting.label
            }
        return UserScriptBackupEntry(
            group = scriptRecord,
            content = UserScriptStore.toScriptModel(scriptRecord),
            configValues = values
        )
    }
}
