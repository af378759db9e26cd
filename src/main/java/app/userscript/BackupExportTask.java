package app.userscript;

import android.net.Uri;

import adblock.FilterUtils;
import app.action.AsyncExecutor;
import app.data.PageGroup;
import alook.browser.AppUtils;
import util.DensityUtils;

import io.realm.RealmQuery;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * Exports all page groups, ordered by position, as JSON to a chosen Uri. The output is first
 * staged in a cache temp file.
 */
public final class BackupExportTask implements Runnable {
    public final Uri uri;
    public final w9.l_2 callback;

    public BackupExportTask(Uri uri, BackupExportCallback backupExportCallback) {
        this.uri = uri;
        this.callback = backupExportCallback;
    }

    @Override
    public final void run() {
        Uri uri = this.uri;
        w9.l_2 callback = this.callback;
        x9.g_2.e(uri, "$uri");
        x9.g_2.e(callback, "$callback");
        try {
            // Because of staging, the target Uri is opened only after the whole backup has been
            // written, so a failure during writing leaves the target untouched.
            File createTempFile = File.createTempFile("userscript-backup-", ".json", AppUtils.getAppContext().getCacheDir());
            try {
                io.realm.u_2 realm = io.realm.u_2.s0();
                try {
                    x9.g_2.d(realm, "realm");
                    RealmQuery query = realm.w0(PageGroup.class);
                    query.n("position");
                    // The sequence reads query results, so the realm must stay open until
                    // writeBackup returns.
                    ca.p_2 sequence = new ca.p_2(new o9.l_2(query.h()), new ScriptQueryMapper(realm));
                    x9.g_2.d(createTempFile, "temporary");
                    FileOutputStream fileOutputStream = new FileOutputStream(createTempFile);
                    try {
                        LimitedOutputStream limitedOutputStream = new LimitedOutputStream(fileOutputStream);
                        Object writerCompanion = n7.b_2.i;
                        Charset charset = da.a_2.a;
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(limitedOutputStream, charset);
                        // An OutputStreamWriter is never a BufferedWriter, so this always wraps it
                        // in an 8192-char buffer.
                        BufferedWriter bufferedWriter = (Object) outputStreamWriter instanceof BufferedWriter
                                ? (BufferedWriter) (Object) outputStreamWriter : new BufferedWriter(outputStreamWriter, 8192);
                        n7.b_2 jsonWriter = new n7.b_2(bufferedWriter);
                        try {
                            ScriptBackup.writeBackup(sequence, jsonWriter);
                        } catch (Throwable th) {
                            DensityUtils.closeFinally(jsonWriter, th);
                            throw th;
                        }
                        DensityUtils.closeFinally(jsonWriter, null);
                    } catch (Throwable th) {
                        DensityUtils.closeFinally(fileOutputStream, th);
                        throw th;
                    }
                    DensityUtils.closeFinally(fileOutputStream, null);
                } catch (Throwable th) {
                    DensityUtils.closeFinally(realm, th);
                    throw th;
                }
                DensityUtils.closeFinally(realm, null);
                // Mode "wt" truncates the target, so a shorter backup leaves no tail of an older
                // file.
                OutputStream openOutputStream = AppUtils.getAppContext().getContentResolver().openOutputStream(uri, "wt");
                // openOutputStream can return null, which is reported through the error callback
                // as an IllegalStateException.
                if (openOutputStream == null) {
                    throw new IllegalStateException("无法写入所选文件".toString());
                }
                try {
                    FileInputStream fileInputStream = new FileInputStream(createTempFile);
                    try {
                        FilterUtils.copyStream(fileInputStream, openOutputStream, 8192);
                    } catch (Throwable th) {
                        DensityUtils.closeFinally(fileInputStream, th);
                        throw th;
                    }
                    DensityUtils.closeFinally(fileInputStream, null);
                } catch (Throwable th) {
                    DensityUtils.closeFinally(openOutputStream, th);
                    throw th;
                }
                DensityUtils.closeFinally(openOutputStream, null);
            } catch (Throwable th) {
                // The temp file is deleted on both the failure path and the success path.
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
