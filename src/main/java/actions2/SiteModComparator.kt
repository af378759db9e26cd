/*
 * Orders sync sites by ascending mod; a null mod on either site throws.
 */
package actions2

import alook.browser.sync.SyncSite

class SiteModComparator : Comparator<SyncSite> {
    override fun compare(o1: SyncSite, o2: SyncSite): Int = compareValues(o1.mod!!, o2.mod!!)
}
