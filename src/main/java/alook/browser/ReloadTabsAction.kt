/*
 * No-argument action that calls refreshPage on the activity.
 */
package alook.browser

class ReloadTabsAction(private val activity: BrowserActivity) : Function0<Unit> {
    override operator fun invoke() {
        reloadTabs()
    }

    fun reloadTabs() {
        activity.refreshPage()
    }
}
