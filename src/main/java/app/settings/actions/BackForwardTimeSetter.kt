/*
 * Looks up the chosen label's index in timeKeys and saves the time at that index as
 * backForwardTime, so both arrays must share order.
 */
package app.settings.actions

import alook.browser.AppUtils

/**
 * Lambda to handle back/forward time selection
 */
class BackForwardTimeSetter(private val timeValues: Array<Int>, timeKeys: List<String>) : (Any) -> Unit {
    private val timeKeys: List<String> = timeKeys

    override fun invoke(selected: Any) {
        val time = timeValues[timeKeys.indexOf(selected)]
        AppUtils.putInt2(time, "backForwardTime")
    }
}
