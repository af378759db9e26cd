/*
 * Realm model of a user script, stored as UserScript: its source, origin and source-page URLs,
 * update-check state and the list of PageLink files it needs. RealmField names map the Kotlin
 * fields to stored column names, and the alias properties read or write those same fields, so
 * several names reach one column.
 */
package app.data

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import java.util.UUID

// A user script, stored under the name the migration gives it.
@RealmClass(name = "UserScript")
open class PageGroup : RealmObject() {
    @PrimaryKey @RealmField("uuid")
    open var id: String = UUID.randomUUID().toString()
    @RealmField("createAt")
    open var createdAt: Long = System.currentTimeMillis()
    open var updatedAt: Long = System.currentTimeMillis()
    open var title: String = ""
    open var enabled: Boolean = true
    open var position: Int = 0
    @RealmField("originURL")
    open var url: String? = null
    open var iconUrl: String? = null
    open var description: String? = ""
    open var selected: Boolean = false
    open var lastUsed: Long = 0
    open var folder: String? = null
    open var group: String? = null
    @RealmField("files")
    open var pages: RealmList<PageLink> = RealmList()
    open var source: String = ""
    @RealmField("sourcePageURL")
    open var sourcePageUrl: String? = null
    open var contentVersion: String = ""
    open var autoUpdateEnabled: Boolean = false
    open var lastUpdateCheckAt: Long = 0
    open var lastUpdateError: String? = null
    /**
     * The JSON of an update found but not installed yet, or null.
     */
    open var pendingUpdateData: String? = null

    // Other names the callers use for the fields above.
    var uuid: String get() = id; set(value) { id = value }
    /**
     * files, children, resources and dependencies all return this one list.
     */
    val files get() = pages
    val children get() = pages
    val resources get() = pages
    val dependencies get() = pages
    /**
     * code and header both return the whole source text.
     */
    val code get() = source
    val header get() = source
    val config get() = sourcePageUrl
    var originUrl: String? get() = url; set(value) { url = value }
    var contentHash: String get() = contentVersion; set(value) { contentVersion = value }
    /**
     * revision, version and contentHash all read contentVersion.
     */
    val revision get() = contentVersion
    val version get() = contentVersion
    /**
     * Java callers see this getter as isAutoUpdate().
     */
    var autoUpdate: Boolean @JvmName("isAutoUpdate") get() = autoUpdateEnabled; set(value) { autoUpdateEnabled = value }
    var lastCheckTime: Long get() = lastUpdateCheckAt; set(value) { lastUpdateCheckAt = value }
    var lastError: String? get() = lastUpdateError; set(value) { lastUpdateError = value }
    var updateError: String? get() = lastUpdateError; set(value) { lastUpdateError = value }
    var pendingUpdate: String? get() = pendingUpdateData; set(value) { pendingUpdateData = value }
    /**
     * updateInfo and contentJson give the pending update JSON under read-only names.
     */
    val updateInfo get() = pendingUpdateData
    val contentJson get() = pendingUpdateData
    fun isEnabled() = enabled
    fun sortKey() = position
}
