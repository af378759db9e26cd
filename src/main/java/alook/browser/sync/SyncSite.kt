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
        it.host = uuid
        it.url = url
        it.redirectUrl = title
        it.note = icon
        it.createdAt = crt
        it.updatedAt = upd
        it.muted = ie
        // Always true, regardless of this record's fields.
        it.starred = true
        it.hidden = true
        // A home record gives visitCount 1, any other gives 2.
        it.visitCount = if (home) 1 else 2
    }

    companion object
}
