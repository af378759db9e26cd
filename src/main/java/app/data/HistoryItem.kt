package app.data

import io.realm.RealmObject
import java.util.UUID

open class HistoryItem : RealmObject() {
    /**
     * Each new instance gets a random UUID string unless it is overwritten.
     */
    open var id: String? = UUID.randomUUID().toString()
    open var title: String? = null
    open var starred: Boolean = false
    open var pinned: Boolean = false
    open var archived: Boolean = false
    open var sortOrder: Int = 0
}
