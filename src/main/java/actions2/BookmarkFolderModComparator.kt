/*
 * Orders sync bookmark folders by ascending mod; a null mod on either folder throws.
 */
package actions2

import alook.browser.sync.SyncBookmarkFolder

class BookmarkFolderModComparator : Comparator<SyncBookmarkFolder> {
    override fun compare(o1: SyncBookmarkFolder, o2: SyncBookmarkFolder): Int = compareValues(o1.mod!!, o2.mod!!)
}
