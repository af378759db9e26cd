/*
 * Task that opens the stored string in a background tab when run.
 */
package alook.browser

class OpenStringTask(private val activity: BrowserActivity, private val value: String) :
    () -> Unit {
    override fun invoke() {
        this.activity.openInBackgroundTab(this.value)
    }
}
