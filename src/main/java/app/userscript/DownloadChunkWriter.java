/*
 * Appends one base64-encoded chunk of a download to the entry's file, then adds the decoded size
 * to loadedBytes and posts ProgressUpdateTask with the reply to the UI thread. Any failure,
 * including an abort flag that is already set, is passed to DownloadManager2.fail and reported
 * through FailureNotifier on the UI thread. Chunks for one entry have to run in order, since each
 * one appends to the current end of the file.
 */
package app.userscript;

import android.util.Base64;

import app.action.AsyncExecutor;
import alook.browser.AppUtils;
import kotlin.io.CloseableKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadChunkWriter implements Runnable {
    public final DownloadManager2.DownloadEntry download;
    public final String base64Data;
    public final Function2 reply;

    public DownloadChunkWriter(DownloadManager2.DownloadEntry downloadEntry, String str, Function2 downloadReply) {
        this.download = downloadEntry;
        this.base64Data = str;
        this.reply = downloadReply;
    }

    @Override
    public final void run() {
        DownloadManager2.DownloadEntry downloadEntry = this.download;
        String data = this.base64Data;
        Function2 reply = this.reply;
        Intrinsics.checkNotNullParameter(reply, "$reply");
        try {
            // Checking the abort flag first routes an aborted download into the normal failure
            // path instead of writing more data.
            if (downloadEntry.aborted) {
                throw new IOException("Download aborted");
            }
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
            // catch below also handles.
            byte[] decode = Base64.decode(data, 0);
            File file = downloadEntry.file;
            Intrinsics.checkNotNullExpressionValue(decode, "bytes");
            Intrinsics.checkNotNullParameter(file, "<this>");
            // Opening with append set to true keeps the earlier chunks and adds this one after
            // them.
            FileOutputStream fileOutputStream = new FileOutputStream(file, true);
            try {
                fileOutputStream.write(decode);
            } catch (Throwable th) {
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            CloseableKt.closeFinally(fileOutputStream, null);
            // The count grows by decoded bytes, not base64 characters; for example, eight base64
            // characters without padding add 6.
            downloadEntry.loadedBytes += (long) decode.length;
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new ProgressUpdateTask(downloadEntry, reply));
        } catch (Exception e) {
            ExecutorService executorService = DownloadManager2.executor;
            DownloadManager2.fail(downloadEntry, e);
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new FailureNotifier(reply, e));
        }
    }
}
