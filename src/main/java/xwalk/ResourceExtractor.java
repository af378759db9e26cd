/*
 * Copies the bundled runtime data files from the app's raw resources into its data directory, once
 * per value of XWALK_API. extractResources compares the version stored in the shared preferences
 * with XWALK_API. It then copies each name in packFiles through openResourceStream and copyStream,
 * and records the new version only after every copy succeeds. It reads the Context set by
 * AppContext.init, so that must have run first.
 */
package xwalk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.chromium.base.PathUtils;

public class ResourceExtractor {

    public static void extractResources() {
        SharedPreferences sp = AppContext.getPreferences();
        // A missing key reads as 0, so a fresh install always extracts.
        int api = sp.getInt("xwalk_api_version", 0);
        if (api == XWALK_API) return;

        File dataDir = new File(PathUtils.getDataDirectory());
        File pakDir = new File(dataDir, "paks");

        for (String name : packFiles) {
            // icudtl.dat goes directly in the data directory; every .pak file goes in its paks
            // subdirectory.
            File target = new File(name.equals("icudtl.dat") ? dataDir : pakDir, name);
            try {
                if (!target.getParentFile().exists())
                    target.getParentFile().mkdirs();
                if (target.exists())
                    target.delete();
            } catch (Exception ignored) {}

            try {
                copyStream(openResourceStream(name), target);
            } catch (Exception e) {
                Log.e("XXX", e.getLocalizedMessage());
                // Stopping here skips saving the version, so the next call extracts everything
                // again.
                return;
            }
        }

        sp.edit().putInt("xwalk_api_version", XWALK_API).apply();
    }

    public static InputStream openResourceStream(String resourceName) {
        Context appContext = AppContext.getAppContext();
        Resources resources = appContext.getResources();
        // Raw resource ids have no extension, so "xwalk_100_percent.pak" looks up the raw resource
        // "xwalk_100_percent".
        String raw = resourceName.split("\\.")[0];
        int id = resources.getIdentifier(raw, "raw", appContext.getPackageName());
        return resources.openRawResource(id);
    }

    public static void copyStream(InputStream is, File output) throws IOException {
        OutputStream os = null;

        try {
            is.available();
            os = new FileOutputStream(output);
            byte[] buf = new byte[16384];
            int offset;
            while ((offset = is.read(buf)) >= 0)
                os.write(buf, 0, offset);
        } catch (IOException e) {
            // Removes the partial file before rethrowing.
            if (output.isFile())
                output.delete();
            throw e;
        } finally {
            try { os.flush(); } catch (IOException | NullPointerException ignored0) {}
            try { os.close(); } catch (IOException | NullPointerException ignored0) {}
            try { is.close(); } catch (IOException | NullPointerException ignored) {}
        }
    }

	/* Whenever files in /res/raw are added or replaced, increment this version
	   so the resources are extracted again. */
    private static final int XWALK_API = 10;

    public static final String packFiles[] = { "icudtl.dat", "xwalk.pak",
            "xwalk_100_percent.pak", "en.pak", "zh.pak" };
}
