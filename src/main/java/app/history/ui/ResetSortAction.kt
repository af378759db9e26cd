/*
 * Calls clearHistoryBefore with a cutoff of 0L, ignoring the chosen index.
 */
package app.history.ui

class ResetSortAction(private val fragment:HistoryFragment) : Function1<Int, Unit> {
    override fun invoke(index:Int) {
        HistoryFragment.clearHistoryBefore(fragment, 0L)
    }
}
