/*
 * Stand-in for ijkplayer's FFmpeg command (tv.danmaku.ijk.media.cmd.Pragma), whose native
 * libraries (ijkffmpeg, ijksdl, ffmpegcmd) are not here: loading them does nothing, and a command
 * runs nothing and ends with exit code 1, as FFmpeg ends a command it cannot carry out.
 */
package tv.danmaku.ijk.media.cmd;

public class Pragma {
    public static void loadLibraries() {
    }

    /** Loads the native libraries before the first command. */
    public static void a() {
        loadLibraries();
    }

    public static int FFmpegExec(String[] args) {
        return 1;
    }
}
