/*
 * Callback whose only step is calling the activity's goBack, the same as ShowMainMenuAction.
 */
package alook.browser

class ShowSettingsAction internal constructor(activity2: BrowserActivity) :
    Function0<Unit> {
    /**
     * invoke
     */
    override fun invoke() {
        activity.goBack()
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
