/*
 * Orders display modes by refresh rate, ascending, so sorting puts the slowest mode first.
 */
package alook.browser.settings

import android.view.Display

class RefreshRateComparator : Comparator<Display.Mode> {
    override fun compare(a: Display.Mode, b: Display.Mode): Int = compareValues(a.refreshRate, b.refreshRate)
}
