/*
 * Loads three native libraries in a fixed order and declares a native call that takes command-line
 * arguments and returns an int.
 */
package tv.danmaku.ijk.media.cmd;

public class Pragma {
    public static void loadLibraries() {
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("ijksdl");
        System.loadLibrary("ffmpegcmd");
    }

    public static native int FFmpegExec(String[] args);
}
