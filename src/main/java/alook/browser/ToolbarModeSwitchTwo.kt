/*
 * Callback that applies no-image mode 2, whatever value the argument holds.
 */
package alook.browser

class ToolbarModeSwitchTwo(private val activity: BrowserActivity) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        (it as Number).toInt()
        activity.applyNoImageMode(2)
    }
}
