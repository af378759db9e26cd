/*
 * Writes a script source string to a file as UTF-8 off the main thread and reports back on the
 * main thread through the one-argument callback. Success posts UiThreadCallbackNull; any Exception
 * from writing posts UiThreadExceptionNotifier with that exception, so the caller hears back in
 * both cases.
 */
package app.userscript;

import alook.browser.AppUtils;
import app.action.AsyncExecutor;
import java.io.File;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SaveFileTask implements Runnable {

    public final File file;
    public final String source;
    public final Function1 callback;

    public SaveFileTask(File file, String source, Function1 callback) {
        this.file = file;
        this.source = source;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final File file = this.file;
        final String source = this.source;
        final Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(file, "$file");
        Intrinsics.checkNotNullParameter(source, "$source");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            // Replaces any existing contents of the file rather than appending to them.
            kotlin.io.FilesKt.writeText(file, source, kotlin.text.Charsets.UTF_8);
            UiThreadCallbackNull done = new UiThreadCallbackNull(callback);
            AsyncExecutor.post(AppUtils.mainHandler(), done);
        } catch (Exception e) {
            UiThreadExceptionNotifier failed = new UiThreadExceptionNotifier(callback, e);
            AsyncExecutor.post(AppUtils.mainHandler(), failed);
        }
    }
}
