/*
 * Stores the Boolean it receives under the "ZFPlayerAutoPlayNext" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

internal object AutoPlayNextSetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppUtils.putBoolean("ZFPlayerAutoPlayNext", it as Boolean)
    }
}
