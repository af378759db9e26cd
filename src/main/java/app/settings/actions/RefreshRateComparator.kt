package app.settings.actions

import android.view.Display
import com.bumptech.glide.k_2

/**
 * Compares modes by refresh rate only; resolution plays no part.
 */
internal class RefreshRateComparator<T>() : Comparator<Display.Mode> {

    override fun compare(
        first: Display.Mode,
        second: Display.Mode
    ): Int {
        return k_2.c(first.refreshRate, second.refreshRate)
    }
}
