/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

public final class SysUtils {
    private SysUtils() {
    }

    public static boolean isLowEndDevice() {
        return amountOfPhysicalMemoryKB() < 1024 * 1024;
    }

    public static int amountOfPhysicalMemoryKB() {
        return (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024);
    }
}
