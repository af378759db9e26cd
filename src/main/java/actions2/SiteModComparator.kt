package actions2

import alook.browser.sync.SyncSite
import com.bumptech.glide.k_2

class SiteModComparator : Comparator<SyncSite> {
    /**
     * Throws NullPointerException if either site has a null mod.
     */
    override fun compare(o1: SyncSite, o2: SyncSite): Int = k_2.c(o1.mod!!, o2.mod!!)
}
