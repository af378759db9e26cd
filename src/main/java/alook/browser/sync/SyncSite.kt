/*
 * Holds one site's fields from sync and converts it into a Site record that is always starred and
 * marked synced; a null title becomes an empty string.
 */
package alook.browser.sync

import app.data.Site

class SyncSite(
    var uuid: String,
    var crt: Long,
    var upd: Long,
    var url: String,
    var title: String?,
    var icon: String?,
    var home: Boolean,
    var ie: Boolean,
    var mod: Long?
) {

    fun toSite() = Site().also {
        // The uuid, not the URL, fills host.
        it.host = uuid
        it.url = url
        it.title = title ?: ""
        it.iconUrl = icon
        it.createdAt = crt
        it.updatedAt = upd
        it.customIcon = ie
        it.starred = true
        it.synced = true
        // A home record gives bookmark 1, any other gives 2.
        it.bookmark = if (home) 1 else 2
    }

    companion object
}
