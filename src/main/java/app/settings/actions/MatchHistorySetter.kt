/*
 * Stores the Boolean it receives under the "isMatchHistoryWhenSearch" preference key.
 */
package app.settings.actions

import alook.browser.AppUtils

internal object MatchHistorySetter : Function1<Any, Unit> {
    override fun invoke(it: Any) {
        AppUtils.putBoolean("isMatchHistoryWhenSearch", it as Boolean)
    }
}
