/*
 * Calls clearHistoryBefore with the fragment's fifth DateUtil cutoff and ignores the chosen index.
 */
package app.history.ui

class FifthSortOptionAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, (fragment.dateUtil.fifthCutoff))
    }
}
