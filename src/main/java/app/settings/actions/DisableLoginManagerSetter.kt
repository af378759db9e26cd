/*
 * Stores the Boolean it receives under the "isDisableLoginManager" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

internal object DisableLoginManagerSetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppUtils.putBoolean("isDisableLoginManager", it as Boolean)
    }
}
