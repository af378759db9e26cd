/* Stand-in for the web engine (its JNI support library): only the members the project calls. */
package org.jni_zero;

/** Checks that the native library is loaded before a native call; see nativeinit.ResultFlags. */
public final class NativeLibraryLoadedStatus {
    private NativeLibraryLoadedStatus() {
    }

    public static void checkLoaded() {
        nativeinit.ResultFlags.ensureInitialized();
    }
}
