/*
 * Adds the use-mobile-user-agent switch unless the device is a tablet. The work runs inside a
 * try-with-resources scope that is closed even if the check throws.
 */
package app.midi;

import gb.v_2;

import org.chromium.ui.base.DeviceFormFactor;

public final class ChromeUserAgentHelper {
    public static void applyUserAgentPolicy() {
        try (v_2.a_2 scope = v_2.J()) {
            if (!DeviceFormFactor.isTablet()) {
                gb.f_2.b().a("use-mobile-user-agent");
            }
        }
    }
}
