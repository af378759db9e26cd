/*
 * Starts a download on behalf of a script in a tab. It creates a cache temp file with a .part
 * suffix and builds a DownloadManager2.DownloadEntry holding a copy of the request details with
 * the file name added. It then queues CacheCheckAction with the instance, key, entry, reply, the
 * unmodified details and the file. If the temp file cannot be created, DownloadFailureAction with
 * that IOException is queued instead. Both actions go through AppUtils.execute rather than running
 * inline.
 */
package app.userscript;

import alook.browser.AppUtils;
import tabs.BrowserTab;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ScriptDownloadTask implements Runnable {
    public final BrowserTab tab;
    public final String instance;
    public final String id;
    public final JSONObject details;
    public final String name;
    public final String userAgent;
    public final String key;
    public final Function2 reply;

    public ScriptDownloadTask(BrowserTab browserTab, String str, String str2, JSONObject jSONObject, String str3, String str4, String str5, Function2 downloadReply) {
        this.tab = browserTab;
        this.instance = str;
        this.id = str2;
        this.details = jSONObject;
        this.name = str3;
        this.userAgent = str4;
        this.key = str5;
        this.reply = downloadReply;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            BrowserTab tab = this.tab;
            String instance = this.instance;
            String id = this.id;
            JSONObject details = this.details;
            String name = this.name;
            String userAgent = this.userAgent;
            String key = this.key;
            Function2 reply = this.reply;
            // These checks fail before any file exists; id and details are not checked here.
            Intrinsics.checkNotNullParameter(tab, "$tab");
            Intrinsics.checkNotNullParameter(instance, "$instance");
            Intrinsics.checkNotNullParameter(name, "$name");
            Intrinsics.checkNotNullParameter(userAgent, "$userAgent");
            Intrinsics.checkNotNullParameter(key, "$key");
            Intrinsics.checkNotNullParameter(reply, "$reply");
            try {
                File createTempFile = File.createTempFile("userscript-download-", ".part", AppUtils.getAppContext().getCacheDir());
                Intrinsics.checkNotNullExpressionValue(id, "id");
                // The round trip through toString leaves the caller's details untouched; only the
                // copy gets the name, replacing any "name" already present.
                JSONObject named = new JSONObject(details.toString()).put("name", name);
                Intrinsics.checkNotNullExpressionValue(named, "JSONObject(details.toString()).put(\"name\", name)");
                Intrinsics.checkNotNullExpressionValue(createTempFile, "file");
                DownloadManager2.DownloadEntry downloadEntry = new DownloadManager2.DownloadEntry(tab, instance, id, named, createTempFile, userAgent);
                // CacheCheckAction receives the original details without the name, and the entry
                // holds the named copy.
                AppUtils.execute(new CacheCheckAction(instance, key, downloadEntry, reply, details, createTempFile));
            } catch (IOException e) {
                AppUtils.execute(new DownloadFailureAction(reply, e));
            }
        } catch (Throwable th) {
            // Failures outside the IOException catch, such as a JSONException from parsing the
            // copy, leave run unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
