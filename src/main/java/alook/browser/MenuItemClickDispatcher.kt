/*
 * Runs the action stored at the given index; an index out of range throws.
 */
package alook.browser

class MenuItemClickDispatcher(private val actions: ArrayList<() -> Unit>) : alook.browser.theme.IntCallback {
    override fun accept(index: Int) = actions[index].invoke()
}
