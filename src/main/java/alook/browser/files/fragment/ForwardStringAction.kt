/*
 * Takes text entered by the user and hands it to FileViewFragment.applySearchFromBar for the given
 * fragment.
 */
package alook.browser.files.fragment

class ForwardStringAction(private val fragment: FileViewFragment) : (String) -> Unit {
    override fun invoke(value: String) {
        onNameEntered(value)
    }

    fun onNameEntered(name: String) {
        FileViewFragment.applySearchFromBar(fragment, name)
    }
}
