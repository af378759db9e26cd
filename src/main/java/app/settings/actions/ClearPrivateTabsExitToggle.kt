/*
 * Stores the clear-private-tabs-on-exit switch; nothing is cached in memory.
 */
package app.settings.actions

import alook.browser.AppUtils

object ClearPrivateTabsExitToggle : (Any) -> Unit {
    override fun invoke(value: Any) {
        AppUtils.putBoolean2("isClearPrivateTabsExit", value as Boolean)
    }
}
