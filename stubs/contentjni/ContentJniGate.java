/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package contentjni;

/** The guard run before native calls on a web contents; see nativeinit.ResultFlags. */
public final class ContentJniGate {
    public static void check() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
