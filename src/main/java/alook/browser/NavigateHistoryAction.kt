/*
 * Ignores the picked position and sets the activity's progress value to the index captured at
 * construction.
 */
package alook.browser

class NavigateHistoryAction(private val activity: BrowserActivity, private val index: Int) : (Int) -> Unit {

    override fun invoke(position: Int) {
        navigateHistory(position)
    }

    private fun navigateHistory(position: Int) {
        activity.setProgressValue(index)
    }
}
