/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package common;

/** The guard run before the page bridge's native calls; see nativeinit.ResultFlags. */
public final class NativeCheck {
    public static void ensureReady() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
