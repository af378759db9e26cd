/*
 * Calls clearHistoryBefore with the fragment's sixth DateUtil cutoff and ignores the chosen index.
 */
package app.history.ui

class SixthSortOptionAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, (fragment.dateUtil.sixthCutoff))
    }
}
