/*
 * Menu action that asks the main activity, when present, to show page info.
 */
package app.browser.menu

import alook.browser.AppUtils

object BrowserDisplayAction : () -> Unit {
    override fun invoke() {
        AppUtils.mainActivity?.showPageInfoMenu(true)
    }
}
