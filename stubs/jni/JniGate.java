/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package jni;

/** The guard the tab list runs before its native calls; see nativeinit.ResultFlags. */
public final class JniGate {
    public static void check() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
