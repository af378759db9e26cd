/*
 * Switches the pager to page 0, then back to page 1 one second later.
 */
package app.home

import alook.browser.Dimens

class PauseRefreshAction(private val fragment: HomePagesFragment) : () -> Unit {
    override fun invoke() {
        fragment.pager?.selectPage(0, true)
        Dimens.postDelayed2(1000L) {
            fragment.pager?.selectPage(
                1, true
            )
        }
    }
}
