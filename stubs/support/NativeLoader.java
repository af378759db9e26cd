/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package support;

/** Checks that the native library is loaded before a native call. */
public final class NativeLoader {
    public static void ensureLoaded() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
