/*
 * Stores the Boolean it receives under the "isShowHistoryOnSearchStart" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

internal object ShowHistorySetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppUtils.putBoolean("isShowHistoryOnSearchStart", it as Boolean)
    }
}
