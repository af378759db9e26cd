package ui

import app.data.RecentSites
import app.data.Site
import io.realm.RealmObject

/** Orders bookmarks and folders found together by their sort keys, lowest first. */
class SortComparator : Comparator<RealmObject> {
    override fun compare(a: RealmObject, b: RealmObject) = sortKey(a).compareTo(sortKey(b))

    private fun sortKey(item: RealmObject) = if (item is RecentSites) item.sortKey else (item as Site).sortKey
}
