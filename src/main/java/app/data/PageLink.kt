package app.data

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

// A file a user script requires, stored under the name the migration gives it.
@RealmClass(name = "UserScriptFileReference")
open class PageLink : RealmObject() {
    /**
     * The hash the file is kept under. It starts empty, as pageUrl and pageIcon do.
     */
    @RealmField("hash")
    open var pageKey: String = ""
    @RealmField("name")
    open var pageTitle: String? = ""
    @RealmField("url")
    open var pageUrl: String? = ""
    open var pageIcon: String? = ""
    open var pageNote: String? = null
    open var pageTag: String? = null
    open var mimeType: String = ""
    open var charset: String? = null
    @RealmField("responseURL")
    open var responseUrl: String? = null

    // Other names the callers use for the fields above.
    var name: String? get() = pageTitle; set(value) { pageTitle = value }
    val displayName get() = pageTitle
    var url: String get() = pageUrl ?: ""; set(value) { pageUrl = value }
}
