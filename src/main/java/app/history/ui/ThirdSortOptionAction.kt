/*
 * Calls clearHistoryBefore with the fragment's third DateUtil cutoff and ignores the chosen index.
 */
package app.history.ui

class ThirdSortOptionAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, (fragment.dateUtil.thirdCutoff))
    }
}
