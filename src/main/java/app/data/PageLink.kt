package app.data

import io.realm.RealmObject

open class PageLink : RealmObject() {
    /**
     * Defaults to null, while pageUrl and pageIcon start as empty strings.
     */
    open var pageKey: String? = null
    open var pageTitle: String = ""
    open var pageUrl: String? = ""
    open var pageIcon: String? = ""
    open var pageNote: String? = null
    open var pageTag: String? = null
}
