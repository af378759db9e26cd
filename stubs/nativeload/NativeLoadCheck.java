/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package nativeload;

/** Checks that the native library is loaded before a native call. */
public final class NativeLoadCheck {
    public static void check() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
