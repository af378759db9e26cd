/*
 * Callback that passes the received string directly to the activity's openUserScripts.
 */
package alook.browser

class OpenUuidAction internal constructor(activity2: BrowserActivity) :
    Function1<String, Unit> {
    /**
     * invoke
     */
    override fun invoke(str: String) {
        activity.openUserScripts(str)
    }

    /**
     * activity
     */
    private val activity: BrowserActivity = activity2
}
