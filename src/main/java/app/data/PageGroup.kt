package app.data

import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

open class PageGroup : RealmObject() {
    /**
     * New groups get a random id, and both timestamps are set to creation time in epoch
     * milliseconds.
     */
    open var id: String = UUID.randomUUID().toString()
    open var createdAt: Long = System.currentTimeMillis()
    open var updatedAt: Long = System.currentTimeMillis()
    open var title: String = ""
    open var enabled: Boolean = true
    open var position: Int = 0
    open var url: String? = null
    open var iconUrl: String? = null
    open var description: String? = ""
    open var selected: Boolean = false
    open var lastUsed: Long = 0
    open var folder: String? = null
    open var group: String? = null
    /**
     * Starts as an empty list rather than null.
     */
    open var pages: RealmList<PageLink>? = RealmList()
}
