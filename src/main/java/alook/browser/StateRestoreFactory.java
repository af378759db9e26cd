/*
 * Rebuilds a z3.y2_2 from a saved Bundle, choosing its constructor by a stored flag, and also
 * offers a small hash helper.
 */
package alook.browser;

import android.os.Bundle;

import org.chromium.ui.base.WindowAndroid;

public final class StateRestoreFactory implements WindowAndroid.b_2, z3.g_2.a_2 {

    public static int hashCombine(String m, int offset, int multiplier) {
        return (m.hashCode() + offset) * multiplier;
    }

    @Override
    public z3.g_2 c(Bundle b) {
        // Passes whether the int under z3.o2_2.a equals 3; a missing key reads as -1 and so yields
        // false.
        u5.a_2.b(b.getInt(z3.o2_2.a, -1) == 3);
        // The flag under z3.y2_2.e picks the one-argument constructor, with z3.y2_2.f read as
        // false when absent.
        if (b.getBoolean(z3.y2_2.e, false)) {
            boolean p = b.getBoolean(z3.y2_2.f, false);
            return new z3.y2_2(p);
        }
        return new z3.y2_2();
    }
}
