/*
 * Callback that asks the activity to collect page images with false as the first argument, passing
 * the results to ImageSearchResultHandler.
 */
package alook.browser

class ResetPanelAction internal constructor(activity2: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        activity.collectPageImages(
            false,
            ImageSearchResultHandler(activity)
        )
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
