/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package natives;

/** The guard the tabs run before their native calls; see nativeinit.ResultFlags. */
public final class NativeLoader {
    public static void ensureInitialized() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
