/*
 * Calls clearHistoryBefore with the fragment's first DateUtil cutoff and ignores the chosen index.
 */
package app.history.ui

class FirstSortOptionAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, (fragment.dateUtil.firstCutoff))
    }
}
