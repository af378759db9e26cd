/* Stand-in for the web engine's accessibility state (Chromium): only the members the project calls. */
package org.chromium.ui.accessibility;

/** The engine's view of the platform's accessibility services; none run here. */
public final class AccessibilityState {
    /** Refreshes the cached state. */
    public static void c() {
    }

    /** Tells the engine the state may have changed. */
    public static void e() {
    }
}
