/*
 * Stand-in for the web engine's ad-block natives (the shields that ShieldsConfig drives, under a
 * renamed package): no blocker runs here; what the program hands over is held by J.Engine as
 * handed (the switches, the lists in use, the hosts blocking is off for, the CSP switch).
 */
package re;

import J.Engine;

public final class NativeCalls {
    /** Mocks of the natives are not enabled here: the calls below are the natives. */
    public static boolean traceEnabled;
    public static boolean checksEnabled;

    private NativeCalls() {
    }

    public static void init(Object shieldsConfig) {
        Engine.shieldsConfig = shieldsConfig;
    }

    public static void switchEnable(boolean adEnable, boolean imageEnable) {
        Engine.adblockEnabled = adEnable;
        Engine.noImageEnabled = imageEnable;
    }

    public static void initBlocker(String langCodes) {
        Engine.adblockLists = langCodes;
        Engine.adblockListsHanded.incrementAndGet();
    }

    public static void setAdblockIgnoreHosts(String host, String ignoreHosts) {
        Engine.adblockIgnoreHosts.put(host, ignoreHosts);
    }

    public static void setCSPAllow(boolean enable) {
        Engine.cspAllowed = enable;
    }
}
