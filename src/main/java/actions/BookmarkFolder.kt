package actions

import app.data.Site

/** A folder of an imported bookmarks file: its place in the file, title, sites and date (-1 if none). */
class BookmarkFolder(
    @JvmField val index: Int,
    @JvmField val title: String,
    @JvmField val sites: ArrayList<SiteInfo>,
    @JvmField val createdAt: Long
) {
    val name: String get() = title
}

typealias SiteGroup = BookmarkFolder

// The stored site's fields under the names the bookmark import uses.
fun Site.hasVisits(): Boolean = hasVisits
fun Site.hasIcon(): Boolean = !iconUrl.isNullOrEmpty()
fun Site.getIcon(): String? = iconUrl
fun Site.setIcon(icon: String) { iconUrl = icon }
fun Site.setIconEdit(edited: Boolean) { customIcon = edited }
fun Site.setHidden(value: Boolean) { hidden = value }
fun Site.setLastVisits(time: Long) { lastVisit = time }

/** Stores the site; the import calls it inside its own open transaction. */
fun io.realm.Realm.save(site: Site) = copyToRealmOrUpdate(site)
