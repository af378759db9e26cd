/*
 * Holds one bookmark folder's fields from sync and converts it into a RecentSites record marked as
 * synced, with uuid becoming its id and sites its siteList.
 */
package alook.browser.sync

import app.data.RecentSites

class SyncBookmarkFolder(
    var uuid: String,
    var crt: Long,
    var upd: Long,
    var name: String,
    var sites: String,
    var mod: Long?
) {

    fun toBookmarkFolder() = RecentSites().also {
        it.id = uuid
        it.label = name
        it.siteList = sites
        it.createdAt = crt
        it.updatedAt = upd
        it.synced = true
    }

    companion object
}
