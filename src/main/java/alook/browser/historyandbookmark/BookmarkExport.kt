/*
 * Writes bookmarks out as an HTML bookmark file in the Netscape format, and builds the list that
 * the bookmark screen shows. exportBookmarks writes a header, a toolbar heading, the homepage
 * sites in their own folder, and then each given Site as a link or each given folder as a heading
 * with its sites nested in a DL. Every DL it opens, it closes. On a BookmarkActivity the text is
 * stored and a storage permission request follows; on any other activity the text is built and
 * dropped. buildBookmarkList merges folders and loose sites by creation time and reverses the
 * result for descending order.
 */
package alook.browser.historyandbookmark

import alook.browser.AppUtils
import alook.browser.BookmarkActivity
import alook.browser.Dimens
import alook.browser.R
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import io.realm.RealmObject
import app.data.RecentSites
import app.data.Site
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * The list may mix Site and RecentSites objects; objects of any other type write nothing.
 */
fun FragmentActivity.exportBookmarks(arrayList: ArrayList<RealmObject>)
{
    val stringBuilder2 = StringBuilder()
    // BOOKMARK DOCTYPE
    stringBuilder2.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n")
    stringBuilder2.append("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
    stringBuilder2.append("<TITLE>Bookmarks</TITLE>\n")
    stringBuilder2.append("<H1>Bookmarks</H1>\n")
    stringBuilder2.append("<DL>\n")
    // BOOKMARK BAR FOLDER
    stringBuilder2.append(
        buildString {
            append("<DT><H3 PERSONAL_TOOLBAR_FOLDER=\"true\">")
            append(Dimens.getStringRes(R.string.bookmarks))
            append("</H3>")
        }
    )
    // HOMEPAGE
    AppUtils.realmWithDatabase().where(Site::class.java)
        .apply {
            // Non-deleted Site rows with bookmark 1, oldest first by createAt, make up the
            // homepage folder.
            equalTo("bookmark", 1)
            equalTo("deleted", false)
            sort("createAt")
        }.findAll().let {
            // With no such rows, neither the homepage heading nor an empty DL is written.
            if (!it.isEmpty())
            {
                stringBuilder2.append(buildString {
                    append("<DT><H3 ALOOK_HOMEPAGE>")
                    append(Dimens.getStringRes(R.string.homepage))
                    append("</H3>\n")
                })
                stringBuilder2.append("<DL>\n")
                it.forEach {
                    it.let { site ->
                        stringBuilder2.append(
                            buildString {
                                append("<DT><A ALOOK_HOMEPAGE HREF")
                                append("=\"")
                                append(escapeHtml(site.url))
                                append("\" ICON_EDIT")
                                append("=\"")
                                append(site.customIcon)
                                append("\" ALOOK_ICON")
                                append("=\"")
                                // A null icon is written as an empty attribute so the tag stays
                                // closed.
                                append(escapeHtml(site.iconUrl ?: ""))
                                append("\">")
                                append(escapeHtml(site.title))
                                append("</A>\n")
                            }
                        )
                    }
                }
                stringBuilder2.append("</DL>\n")
            }
        }
    // BOOKMARKS
    arrayList.forEach {
        if (it is Site)
            stringBuilder2.append(
                buildString {
                    append("<DT><A ALOOK_BOOKMARK HREF=\"")
                    append(escapeHtml(it.url))
                    append("\" ICON_EDIT=\"")
                    append(escapeHtml(it.customIcon))
                    append("\" ALOOK_DATE=\"")
                    // createdAt is written in its toString form.
                    append(it.createdAt)
                    append("\" ALOOK_ICON=\"")
                    append(escapeHtml(it.iconUrl ?: ""))
                    append("\">")
                    append(escapeHtml(it.title))
                    append("</A>\n")
                }
            )
        else if (it is RecentSites)
        {
            stringBuilder2.append(
                buildString {
                    append("<DT><H3 ALOOK_DATE=\"")
                    append(it.createdAt)
                    append("\">")
                    append(escapeHtml(it.name))
                    append("</H3>\n")
                })
            stringBuilder2.append("<DL>\n")

            // A folder's sites are nested in the folder's own DL and carry no date attribute.
            it.getSites().forEach { site ->
                stringBuilder2.append(
                    buildString {
                        append("<DT><A HREF")
                        append("=\"")
                        append(escapeHtml(site.url))
                        append("\"")
                        append("  ICON_EDIT")
                        append("=\"")
                        append(site.customIcon)
                        append("\" ALOOK_ICON=\"")
                        append(escapeHtml(site.iconUrl ?: ""))
                        append("\">")
                        append(escapeHtml(site.title))
                        append("</A>\n")
                    }
                )
            }
            stringBuilder2.append("</DL>\n")
        }
    }

    // BOOKMARK ENDING
    stringBuilder2.append("</DL>\n")
    // The text is stored before permission is requested with the save request id.
    if (this is BookmarkActivity)
    {
        bookmarksHtml = stringBuilder2.toString()
        requestStoragePermission(R.id.save_bookmark_request_id)
    }
}

/**
 * With a folder, returns its sites. Without one, returns non-deleted folders plus sites not
 * in any folder's list, sorted by createdAt. The list is reversed unless the order is ascending.
 */
fun buildBookmarkList(parentFolder: RecentSites?): ArrayList<RealmObject>
{
    // A folder's own sites skip all filtering and sorting; only the reversal below applies to
    // them.
    val bookmarkList = parentFolder
        ?.getSites()
        ?: AppUtils.realmWithDatabase()
            .where(Site::class.java)
            .apply {
                // Loose sites and folders come from two separate queries, and each query leaves
                // out deleted rows.
                equalTo("bookmark", 2)
                equalTo("deleted", false)
                sort("createAt")
            }.findAll().run {
                val folderList = AppUtils.realmWithDatabase().where(RecentSites::class.java)
                    .apply {
                        equalTo(
                            "deleted",
                            false
                        )
                        sort("createAt")
                    }.findAll()

                // Sites that already belong to a folder are not listed at the top level
                val filterSet = LinkedHashSet<String>()

                folderList.forEach {
                    // Each folder's getSiteNames entries go into the set, and the LinkedHashSet
                    // drops duplicates.
                    it.getSiteNames().let { filterSet.addAll(elements = it) }
                }

                ArrayList<RealmObject>().apply {
                    addAll(folderList)

                    this@run.forEach {
                        // A site whose uuid is in the set is left out; the cast holds because the
                        // query was on Site.
                        if (!filterSet.contains((it as Site).uuid)) add(it)
                    }

                    // Folders and sites are sorted together by createdAt. For example, a folder with 5
                    // and a site with 3 put the site first.
                    if (this.size > 1) sortWith { o1, o2 ->
                        (if (o1 is RecentSites) o1.createdAt else (o1 as Site).createdAt).compareTo(
                            if (o2 is RecentSites) o2.createdAt
                            else (o2 as Site).createdAt
                        )
                    }
                }
            }

    bookmarkList.run {
        // The sorts are ascending, so descending order comes from reversing that result.
        if (!BookmarkListFragment.isBookmarkAscending()) reverse()
    }

    // Copying into a new ArrayList hands callers a plain list instead of the folder's list or the
    // query results.
    return ArrayList(bookmarkList)
}

/**
 * Any value, null included, is turned into text and its HTML special characters are encoded. A
 * null becomes the text "null", which is why callers pass "" for a missing icon.
 */
private fun escapeHtml(value: Any?): String = TextUtils.htmlEncode(value.toString())
