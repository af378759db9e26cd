package actions2

import alook.browser.sync.SyncBookmarkFolder
import com.bumptech.glide.k_2

class BookmarkFolderModComparator : Comparator<SyncBookmarkFolder> {
    /**
     * Throws NullPointerException if either folder has a null mod.
     */
    override fun compare(o1: SyncBookmarkFolder, o2: SyncBookmarkFolder): Int = k_2.c(o1.mod!!, o2.mod!!)
}
