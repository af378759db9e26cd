/* Stand-in for the web engine (a renderer that is not here): only the members the project calls. */
package org.chromium.base;

import android.content.Context;

/**
 * The private data directory is the app's dir named "app_" plus the suffix set by e(), in the
 * context the engine start keeps (xwalk.AppContext).
 */
public final class PathUtils {
    private static String suffix;

    private PathUtils() {
    }

    public static void e(String dataDirectorySuffix) {
        suffix = dataDirectorySuffix;
    }

    public static String getDataDirectory() {
        Context context = xwalk.AppContext.getAppContext();
        return context.getDir(suffix == null ? "engine" : suffix, Context.MODE_PRIVATE).getPath();
    }
}
