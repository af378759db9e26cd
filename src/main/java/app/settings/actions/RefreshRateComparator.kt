/*
 * Orders Display.Mode values by refreshRate in ascending order, using compareValues on the two
 * floats.
 */
package app.settings.actions

import android.view.Display

internal class RefreshRateComparator<T>() : Comparator<Display.Mode> {

    override fun compare(
        first: Display.Mode,
        second: Display.Mode
    ): Int {
        return compareValues(first.refreshRate, second.refreshRate)
    }
}
