/*
 * Small static helpers: null-safe equality, a density-scaled thickness of at least one pixel, and
 * integer clamping.
 */
package alook.browser.theme;

import alook.browser.Dimens;

import kotlin.math.MathKt;

public final class MiscUtils {
    public static boolean objectsEqual(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    public static final int getColumnCount() {
        // Half the screen density, rounded: density 3.0 gives 1.5, rounded to 2; density 0.75
        // gives 0.375, rounded to 0 and raised to 1.
        int columns = MathKt.roundToInt(Dimens.INSTANCE.getDensity() * 0.5f);
        return columns < 1 ? 1 : columns;
    }

    /** The thickness of a separator line: the same half-density hairline, at least 1 px. */
    public static int separatorHeight() {
        return getColumnCount();
    }

    /**
     * Values below min return min and values above max return max; min must not exceed max.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }
}
