/*
 * Realm model of a bookmark folder, stored as BookmarkFolder, that keeps its members as one string
 * of names joined by -|-. Names are read by splitting that string and written back by joining it;
 * addSite and removeSite edit the list and hand the write to transaction objects on defaultRealm.
 */
package app.data

import alook.browser.defaultRealm
import alook.browser.findPageByUuid
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField
import java.util.UUID

// A bookmark folder, stored under the name the sync and the migration give it.
@RealmClass(name = "BookmarkFolder")
open class RecentSites : RealmObject() {
    @PrimaryKey @RealmField("uuid")
    var id: String = UUID.randomUUID().toString()
    @RealmField("createAt")
    var createdAt: Long = System.currentTimeMillis()
    var updatedAt: Long = System.currentTimeMillis()
    var pinned: Boolean = false
    var synced: Boolean = false
    @RealmField("name")
    var label: String = ""
    /**
     * Names must not contain -|-, or a later split breaks them apart.
     */
    open var siteList: String = ""
    var sortOrder: Long = 0
    var deleted: Boolean = false

    // Other names the callers use for the fields above.
    var uuid: String get() = id; set(value) { id = value }
    var createAt: Long get() = createdAt; set(value) { createdAt = value }
    var modified: Long get() = updatedAt; set(value) { updatedAt = value }
    var name: String get() = label; set(value) { label = value }
    var title: String get() = label; set(value) { label = value }
    var sortKey: Long get() = sortOrder; set(value) { sortOrder = value }
    fun setSiteNames(names: List<String>) = saveSiteNames(names)

    /**
     * Only a host not yet listed is appended; the new list, allowDup and maxSize then go to
     * AddSiteTransaction inside a write on defaultRealm.
     */
    fun addSite(site: Site, allowDup: Boolean, maxSize: Int) {
        getSiteNames().let { names ->
            if (names.contains(site.host)) return
            names.add(site.host)
            defaultRealm.executeTransaction(AddSiteTransaction(this, names, allowDup, site, maxSize))
        }
    }

    /**
     * Empty pieces are dropped, so a-|-b-|- gives [a, b].
     */
    fun getSiteNames() = siteList.split("-|-").filter { it.isNotEmpty() }.toCollection(ArrayList())

    /**
     * Names that findPageByUuid can't resolve are dropped; the rest are sorted by createdAt,
     * oldest first.
     */
    fun getSites() = getSiteNames().mapNotNull { it.findPageByUuid() }.toCollection(ArrayList()).apply {
        sortBy { it.createdAt }
    }


    fun removeSite(site: Site) {
        getSiteNames().let { names ->
            if (names.contains(site.host)) {
                names.remove(site.host)
                defaultRealm.executeTransaction(RemoveSiteTransaction(this, names, site))
            }
        }
    }

    fun saveSiteNames(names: List<String>) {
        // On a managed object this assignment must run inside a Realm write transaction.
        siteList = names.joinToString("-|-")
    }

    fun touch() {
        this.updatedAt = System.currentTimeMillis()
        this.synced = false
    }

    companion object {
        /** The folders not deleted, oldest first. */
        @JvmStatic fun findAllFolders(): RealmResults<RecentSites> =
            defaultRealm.where(RecentSites::class.java).equalTo("deleted", false).sort("createAt").findAll()
    }
}
