/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package jni;

/** Marks a call into the native library; nothing to mark in the stand-in. */
public final class NativeCallMarker {
    public static void mark() {
    }
}
