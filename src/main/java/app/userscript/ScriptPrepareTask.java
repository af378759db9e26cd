/*
 * Loads script text from a URL or from given content on a worker thread and sorts it: text with a
 * metadata block is prepared into a content package, text without one is kept raw for the user to
 * complete. One FailureCallback2 is posted to the UI thread carrying either the result or the
 * Exception.
 */
package app.userscript;

import alook.browser.AppUtils;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.jetbrains.anko.AsyncKt;

public final class ScriptPrepareTask implements Runnable {

    public final CancellableTask preparation;
    public final String url;
    public final boolean useCache;
    public final String content;
    public final String contentType;
    public final String name;


    @Override // java.lang.Runnable
    public final void run() {
        CancellableTask preparation = this.preparation;
        String url = this.url;
        boolean useCache = this.useCache;
        String content = this.content;
        String contentType = this.contentType;
        String name = this.name;
        Intrinsics.checkNotNullParameter(preparation, "$preparation");

        try {
            preparation.checkCancelled();
            Pair source;
            // A URL takes priority, so content is ignored whenever url is set; with neither, the
            // task fails.
            if (url != null) {
                source = ScriptLoader.fetch(url, preparation, useCache);
            } else if (content != null) {
                source = new Pair<>(content, contentType);
            } else {
                String s = "缺少脚本源码".toString();
                throw new IllegalStateException(s);
            }
            boolean hasMetadata = ScriptParseResult.Parser.hasMetadata((String) source.getFirst());
            boolean z = true;
            ScriptParseResult result;
            if (!hasMetadata) {
                // The limit counts UTF-8 bytes, not characters: 5242880 = 5 × 1024 × 1024; e.g.
                // 2,000,000 CJK characters at 3 bytes each give 6,000,000 bytes and are rejected.
                byte[] bytes = ((String) source.getFirst()).getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
                if (bytes.length > 5242880) {
                    z = false;
                }
                if (!z) {
                    String s = "脚本源码超过 5 MiB".toString();
                    throw new IllegalArgumentException(s);
                }
                String text = (String) source.getFirst();
                String type = (String) source.getSecond();
                result = new ScriptParseResult.MissingMetadata(text, type, name);
            } else {
                // Only this path goes through ScriptLoader.prepare, so the 5 MiB check above does
                // not apply to scripts that have metadata.
                UserScriptContentPackage bundle = ScriptLoader.prepare((String) source.getFirst(), (String) source.getSecond(), name, null, preparation, 0, 40);
                result = new ScriptParseResult.PreparedScript(bundle, true);
            }
            FailureCallback2 task = new FailureCallback2(preparation, result, null);
            AsyncKt.runOnUiThread(AppUtils.get(), task);
        } catch (Exception e) {
            // Only Exception reaches this catch; an Error escapes and no callback is posted.
            FailureCallback2 failure = new FailureCallback2(preparation, null, e);
            AsyncKt.runOnUiThread(AppUtils.get(), failure);
        }
    }

    public ScriptPrepareTask(CancellableTask preparation, String url, boolean useCache,
                             String content, String contentType, String name) {
        this.preparation = preparation;
        this.url = url;
        this.useCache = useCache;
        this.content = content;
        this.contentType = contentType;
        this.name = name;
    }
}
