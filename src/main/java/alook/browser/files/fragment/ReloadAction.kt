/*
 * Reloads the fragment's file list by calling resetSearch(true) on that fragment.
 */
package alook.browser.files.fragment

class ReloadAction(private val fragment: FileViewFragment) : () -> Unit {
    override fun invoke() {
        reloadFiles()
    }

    fun reloadFiles() {
        fragment.resetSearch(true)
    }
}
