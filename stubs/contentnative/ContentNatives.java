/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package contentnative;

/** Checks that the native library is loaded before a content native call. */
public final class ContentNatives {
    public static void ensureInitialized() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
