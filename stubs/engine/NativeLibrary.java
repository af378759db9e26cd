/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package engine;

/** Checks that the native library is loaded before a native call. */
public final class NativeLibrary {
    public static void ensureLoaded() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
