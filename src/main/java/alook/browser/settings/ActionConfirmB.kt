/*
 * Ignores its string argument and refreshes the extension fragment's list.
 */
package alook.browser.settings

class ActionConfirmB(private val fragment: JsExtensionFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        fragment.refreshList()
    }

}
