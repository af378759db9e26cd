/*
 * Exports every user script group to a content URI as a JSON backup, off the UI thread, and
 * reports the outcome on the UI thread. It first streams the groups, sorted by position and mapped
 * through ScriptQueryMapper, into a temporary cache file via ScriptBackup.writeBackup. Only after
 * that whole write succeeds does it open the destination and copy the finished file into it, so a
 * failure while building the JSON never opens or truncates the chosen document. Success is
 * reported through UiThreadNullNotifier and any Exception through UiThreadErrorNotifier carrying
 * it.
 */
package app.userscript;

import android.net.Uri;

import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import kotlin.io.CloseableKt;

import io.realm.RealmQuery;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import com.google.gson.stream.JsonWriter;
import io.realm.Realm;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class BackupExportTask implements Runnable {
    public final Uri uri;
    public final Function1 callback;

    public BackupExportTask(Uri uri, Function1 backupExportCallback) {
        this.uri = uri;
        this.callback = backupExportCallback;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Intrinsics.checkNotNullParameter(callback, "$callback");
        try {
            // The temp file sits in the app cache directory and is deleted on both the success
            // path and the failure path below.
            File createTempFile = File.createTempFile("userscript-backup-", ".json", AppUtils.getAppContext().getCacheDir());
            try {
                Realm realm = Realm.getDefaultInstance();
                try {
                    Intrinsics.checkNotNullExpressionValue(realm, "realm");
                    RealmQuery query = realm.where(PageGroup.class);
                    query.sort("position");
                    // The mapped sequence is lazy, so ScriptQueryMapper runs row by row while
                    // writeBackup iterates; that iteration has to finish before the realm is
                    // closed further down.
                    Sequence sequence = SequencesKt.map(CollectionsKt.asSequence(query.findAll()), new ScriptQueryMapper(realm));
                    Intrinsics.checkNotNullExpressionValue(createTempFile, "temporary");
                    FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                    try {
                        // Every JSON byte passes through LimitedOutputStream before reaching the
                        // temp file.
                        LimitedOutputStream limitedOutputStream = new LimitedOutputStream(fileOutputStream);
                        Charset charset = Charsets.UTF_8;
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(limitedOutputStream, charset);
                        // A fresh OutputStreamWriter is never a BufferedWriter, so this always
                        // wraps it in a BufferedWriter with an 8192-char buffer.
                        BufferedWriter bufferedWriter = (Object) outputStreamWriter instanceof BufferedWriter
                                ? (BufferedWriter) (Object) outputStreamWriter : new BufferedWriter(outputStreamWriter, 8192);
                        JsonWriter jsonWriter = new JsonWriter(bufferedWriter);
                        try {
                            ScriptBackup.writeBackup(sequence, jsonWriter);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(jsonWriter, th);
                            throw th;
                        }
                        // Closing the JsonWriter flushes the buffered UTF-8 text through the
                        // writer chain; without it the tail of the JSON could stay in the buffer.
                        CloseableKt.closeFinally(jsonWriter, null);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(fileOutputStream, null);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(realm, th);
                    throw th;
                }
                // The realm is closed before the destination is touched, so the copy below runs
                // without holding a database instance.
                CloseableKt.closeFinally(realm, null);
                // Mode "wt" opens for writing and truncates, so an older, longer file at the URI
                // leaves no trailing bytes after the copy.
                OutputStream openOutputStream = AppUtils.getAppContext().getContentResolver().openOutputStream(uri, "wt");
                // A null stream becomes an IllegalStateException, which the outer catch hands to
                // the error notifier like any other failure.
                if (openOutputStream == null) {
                    throw new IllegalStateException("无法写入所选文件".toString());
                }
                try {
                    FileInputStream fileInputStream = new FileInputStream(createTempFile);
                    try {
                        kotlin.io.ByteStreamsKt.copyTo(fileInputStream, openOutputStream, 8192);
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(fileInputStream, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(fileInputStream, null);
                } catch (Throwable th) {
                    CloseableKt.closeFinally(openOutputStream, th);
                    throw th;
                }
                CloseableKt.closeFinally(openOutputStream, null);
            } catch (Throwable th) {
                // The temp file is removed before rethrowing; Exceptions then reach the outer
                // catch, while other Throwables leave run uncaught.
                createTempFile.delete();
                throw th;
            }
            createTempFile.delete();
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UiThreadNullNotifier(callback));
        } catch (Exception e) {
            AsyncExecutor.runOnUiThread(AppUtils.getAppContext(), new UiThreadErrorNotifier(callback, e));
        }
    }
}
