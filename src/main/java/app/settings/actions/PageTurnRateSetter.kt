/*
 * Maps a chosen label to its rate, stores that rate and makes every open tab apply it through
 * setTouchToScroll.
 */
package app.settings.actions

import alook.browser.AppUtils
import kotlin.jvm.internal.Lambda
import tabs.TabManager

internal class PageTurnRateSetter(
    private val rates: Array<Int>,
    private val labels: List<String>
) : Lambda<Unit>(1), Function1<Any, Unit> {

    override fun invoke(it: Any) {
        // The argument must be one of the labels, because its position picks the rate at the same
        // index.
        val rate = rates.get(labels.indexOf(it))
        AppUtils.putInt(rate, "pageTurningRate")
        for (tab in TabManager.getTabs()) {
            tab.setTouchToScroll()
        }
    }
}
