package app.data

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.util.UUID

// A saved tab, stored under the name the migration gives it.
@RealmClass(name = "TabData")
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
