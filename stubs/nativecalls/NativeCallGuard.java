/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package nativecalls;

/** Checks that the native library is loaded before a native call. */
public final class NativeCallGuard {
    public static void check() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
