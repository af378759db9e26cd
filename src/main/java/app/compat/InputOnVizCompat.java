package app.compat;

import android.os.Build;

import lc.d_2;

public final class InputOnVizCompat {

    /**
     * @return {@code true} on API 35 or newer when the "InputOnViz" feature is enabled.
     */
    public static boolean isSupported() {
        // d_2.c is only consulted on API 35 or newer, because && short-circuits.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                d_2.c("InputOnViz");
    }
}
