/*
 * Callback that removes the activity's find bar from its parent, if there is one, and clears the
 * reference.
 */
package alook.browser

class ClearPendingDialogAction internal constructor(activity2: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        val findBar = activity.findBar
        if (findBar != null) {
            ViewUtils.removeFromParent(findBar)
        }
        activity.findBar = null
        // Runs after the reference is cleared, so offsets are computed without a find bar.
        activity.updateLayoutOffsets()
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
