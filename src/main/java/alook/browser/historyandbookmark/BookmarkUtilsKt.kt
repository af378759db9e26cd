/*
 * Exports, lists and searches bookmarks held in Realm as Site rows and folder objects. Export
 * writes Netscape bookmark HTML, with homepage sites in their own folder first and then each given
 * item in order, and hands the text to the activity if it is a ResultListener. listSites and
 * searchSites return mixed folder and site lists, sorted by creation time outside a folder and
 * reversed when BookmarkFragment.sortSettings is descending. The import dialog only launches a
 * text file picker.
 */
package alook.browser.historyandbookmark

import alook.browser.R
import app.data.RecentSites as BookmarkFolder
import app.data.Site
import android.app.Activity
import android.content.Intent
import app.ui.util.ResultListener
import common.currentBrowserActivity
import common.defaultRealm
import common.isTutorialAvailable
import common.localizedString
import app.ui.showAlert
import io.realm.Case
import io.realm.kotlin.where
import io.realm.RealmModel

/** import export **/

private fun htmlEscape(s: Any?): String =
    s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/**
 * Titles and attribute values pass through htmlEscape, so quotes and angle brackets in user data
 * are written as entities.
 */
fun exportBookmarks(activity: Activity?, siteAndFolders: ArrayList<RealmModel>) {
    val sb = StringBuilder()
    sb.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n")
    sb.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
    sb.append("<TITLE>Bookmarks</TITLE>\n")
    sb.append("<H1>Bookmarks</H1>\n")
    sb.append("<DL>\n")
    sb.append("<DT><H3 PERSONAL_TOOLBAR_FOLDER=\"true\">${localizedString(R.string.bookmarks)}</H3>")

    val homeSites = Site.homepageSites()
    if (homeSites.isNotEmpty()) {
        sb.append("<DT><H3 ALOOK_HOMEPAGE>${localizedString(R.string.homepage)}</H3>\n")
        sb.append("<DL>\n")
        for (site in homeSites) {
            // ICON_EDIT holds the pinned flag, and ALOOK_ICON holds the note, written empty when
            // the note is null.
            sb.append("<DT><A ALOOK_HOMEPAGE HREF=\"${htmlEscape(site.getUrl3())}\" ICON_EDIT=\"${site.isPinned}\" ALOOK_ICON=\"${htmlEscape(site.note ?: "")}\">${htmlEscape(site.getTitle2())}</A>\n")
        }
        sb.append("</DL>\n")
    }

    for (x in siteAndFolders) {
        if (x is Site) {
            // Top-level sites carry ALOOK_BOOKMARK and their creation time; items that are neither
            // Site nor folder are skipped.
            sb.append("<DT><A ALOOK_BOOKMARK HREF=\"${htmlEscape(x.getUrl3())}\" ICON_EDIT=\"${x.isPinned}\" ALOOK_DATE=\"${x.createdAt}\" ALOOK_ICON=\"${htmlEscape(x.note ?: "")}\">${htmlEscape(x.getTitle2())}</A>\n")
        } else if (x is BookmarkFolder) {
            sb.append("<DT><H3 ALOOK_DATE=\"${x.getCreateAtValue()}\">${htmlEscape(x.getTitleText())}</H3>\n")
            sb.append("<DL>\n")

            for (site in x.getSites())  {
                // Sites inside a folder carry no marker or date, so only their nesting in the
                // folder's DL records membership.
                sb.append("<DT><A HREF=\"${htmlEscape(site.getUrl3())}\"  ICON_EDIT=\"${site.isPinned}\" ALOOK_ICON=\"${htmlEscape(site.note ?: "")}\">${htmlEscape(site.getTitle2())}</A>\n")
            }

            sb.append("</DL>\n")
        }
    }

    sb.append("</DL>\n")

    (activity as? ResultListener)?.apply {
        // If activity is null or is not a ResultListener, the built text is dropped without
        // notice.
        onBookmarksExported(sb.toString())
    }
}

/** 文件夹内的site，或顶层的文件夹与不在文件夹中的site，按创建时间排序 **/

fun listSites(folder: BookmarkFolder?): ArrayList<RealmModel> {
    return if (folder != null) {
        val sites = folder.getSites()
        // Nothing is sorted here: the folder's own site order is kept, reversed for descending.
        if (!BookmarkFragment.sortSettings.isAscending()) {
            sites.reverse()
        }
        ArrayList(sites)
    } else {
        val sites = Site.bookmarkSites()
        val folders = BookmarkFolder.allFolders()
        // 去除所有文件夹中的site
        val allSid = mutableSetOf<Any>()
        folders.forEach {
            // Collects every site id referenced by any folder, so a site filed in at least one
            // folder is left out of the top level.
            allSid.addAll(it.siteIdList)
        }
        val data = ArrayList<RealmModel>()
        data.addAll(folders)
        sites.forEach {
            if (!allSid.contains(it.uuid2)) {
                data.add(it)
            }
        }

        if (data.size > 1) {
            // Non-folders are cast to Site, so the list must hold only these two types. A folder
            // at 5 and a site at 3 sort as site, then folder, when ascending.
            data.sortWith(Comparator { s1, s2 ->
                val c1 = if (s1 is BookmarkFolder) s1.getCreateAtValue() else (s1 as Site).createdAt
                val c2 = if (s2 is BookmarkFolder) s2.getCreateAtValue() else (s2 as Site).createdAt
                compareValues(c1, c2)
            })
        }

        if (!BookmarkFragment.sortSettings.isAscending()) {
            data.reverse()
        }

        data
    }
}

fun searchSites(query: String, folder: BookmarkFolder?): ArrayList<RealmModel> {
    return if (folder != null) {
        val results = ArrayList<RealmModel>()
        folder.getSites().forEach {
            val title = it.getTitle2()
            val url = it.getUrl3()
            // Case-insensitive substring match; a null title or URL counts as no match.
            if (title?.contains(query, true) == true || url?.contains(query, true) == true) {
                results.add(it)
            }
        }

        ArrayList(if (!BookmarkFragment.sortSettings.isAscending()) results.reversed() else results)
    } else {
        val results = ArrayList<RealmModel>()
        // Unlike listSites, this also returns sites filed in folders; the group keeps the
        // title-or-url OR inside the AND chain.
        val sites = defaultRealm().where<Site>().equalTo("bookmark", 0).equalTo("deleted", false).beginGroup().contains("title", query, Case.INSENSITIVE).or().contains("url", query, Case.INSENSITIVE).endGroup().findAll()
        val folders = defaultRealm().where<BookmarkFolder>().contains("name", query, Case.INSENSITIVE).equalTo("deleted", false).findAll()
        results.addAll(sites)
        results.addAll(folders)
        if (results.size > 1) {
            results.sortWith(Comparator { s1, s2 ->
                val c1 = if (s1 is BookmarkFolder) s1.getCreateAtValue() else (s1 as Site).createdAt
                val c2 = if (s2 is BookmarkFolder) s2.getCreateAtValue() else (s2 as Site).createdAt
                compareValues(c1, c2)
            })
        }
        if (!BookmarkFragment.sortSettings.isAscending()) {
            results.reverse()
        }
        results
    }
}

fun showImportDialog(activity: Activity?) {
    if (activity != null) {
        showAlert(activity, R.string.import_bookmarks_hint, R.string.import_bookmarks) {
            positiveButton(android.R.string.ok) {}
            negativeButton(R.string.choose_file) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "text/*"
                // The picked file returns through onActivityResult under request code 1011.
                activity.startActivityForResult(Intent.createChooser(intent, localizedString(R.string.choose_file)), 1011)
            }

            // The button finishes this activity before loading the tutorial in the current browser
            // activity, if one exists.
            if (isTutorialAvailable()) {
                neutralPressed(R.string.detailed_tutorial) {
                    activity.finish()
                    currentBrowserActivity()?.loadUrl("https://zhuanlan.zhihu.com/p/52469302")
                }
            }
        }
    }
}
