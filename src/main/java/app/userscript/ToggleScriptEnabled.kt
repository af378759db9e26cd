/*
 * Sets enabled on the first PageGroup matching the uuid and throws if none is found. Realm permits
 * this change only inside a write transaction.
 */
package app.userscript

import app.data.PageGroup
import io.realm.Realm

class ToggleScriptEnabled(
    private val scriptUuid: String,
    private val enabled: Boolean
) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        val group = realm.where(PageGroup::class.java).equalTo("uuid", scriptUuid).findFirst()
            ?: error("脚本已删除")
        group.enabled = enabled
    }
}
