/*
 * Maps a picked option to a shortcut action and binds it to the given toolbar action.
 */
package alook.browser.settings

class SetHomepageChoice(private val options: List<String>, private val toolbarAction: ToolbarAction) :
    (Any) -> Unit {
    override fun invoke(p0: Any) {
        apply(p0)
    }

    fun apply(it: Any) {
        // Codes sit one below list position: index 2 gives code 1, the first option gives -1, and
        // a missing value gives -2.
        val idx = options.indexOf(it) - 1
        // An unknown code leaves the binding unchanged.
        val resultAction = ShortcutAction.fromCode(idx) ?: return
        toolbarAction.setAction(resultAction)
    }
}
