/*
 * Calls clearHistoryBefore with the fragment's second DateUtil cutoff and ignores the chosen
 * index.
 */
package app.history.ui

class SecondSortOptionAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, (fragment.dateUtil.secondCutoff))
    }
}
