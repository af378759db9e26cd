/*
 * Reads a user-picked file on a worker thread and turns it into an import result: a plain script
 * source, a backup holding several scripts, or a converted .alook script. The size is checked
 * first, then the file name picks the parser. Exactly one value, either a ConversionResult or a
 * failure made from the caught Exception, is posted to the UI thread with the preparation and
 * callback.
 */
package app.userscript;

import alook.browser.AppUtils;
import alook.browser.Json;

import android.database.Cursor;
import android.net.Uri;

import io.realm.Realm;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.data.PageGroup;

import org.json.JSONObject;

import support.TextCodec;

import org.jetbrains.anko.AsyncKt;

public final class ReadScriptFileTask implements Runnable {

    public final CancellableTask preparation;
    public final Uri uri;
    public final Function1 callback;

    @Override // java.lang.Runnable
    public final void run() {
        CancellableTask preparation = this.preparation;
        Uri uri = this.uri;
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(preparation, "$preparation");
        Intrinsics.checkNotNullParameter(uri, "$uri");
        Intrinsics.checkNotNullParameter(callback, "$callback");

        Object o;
        try {


            // Any Exception from this check becomes the failure result posted below.
            preparation.checkCancelled();

            String s = UriNames.fileName(uri);

            Long l;
            // file URIs are measured on disk; other URIs ask the content resolver for the _size
            // column, and a missing cursor, empty cursor or null column leaves the size unknown
            // (null).
            if (Intrinsics.areEqual(uri.getScheme(), "file")) {
                String path = uri.getPath();
                Intrinsics.checkNotNull(path);
                l = new File(path).length();
            } else {
                Cursor cursor = AppUtils.get().getContentResolver().query(uri, new String[]{"_size"}, null, null, null);
                if (cursor == null) {
                    l = null;
                } else {
                    try {
                        l = cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(cursor, th);
                        }
                    }
                    // The cursor is closed on both paths, with the error attached when reading it
                    // failed.
                    CloseableKt.closeFinally(cursor, null);
                }
            }

            int i;
            // The limit is 134217728 bytes, 128 × 1024 × 1024 = 128 MiB; e.g. 200000000 bytes is
            // rejected, while an unknown size goes on unchecked.
            if (l != null && l.longValue() > 134217728L) {
                i = 0;
            } else {
                i = 1;
            }

            if (i == 0) {
                String s2 = "所选文件超过 128 MiB".toString();
                throw new IllegalArgumentException(s2);
            }

            // Names match case-insensitively, so FILE.ALOOK takes the .alook path; a null name
            // counts as empty and goes to the backup check.
            if (!StringsKt.endsWith(s == null ? "" : s, ".alook", true)) {
                BackupSource backupSource = new BackupSource(uri, preparation);

                UserScriptBackupContents contents = ScriptBackup.readBackup(backupSource, preparation);

                // A null result means the file is not a backup, so the whole file is read from a
                // fresh stream as text and kept with its name as a single script source.
                if (contents == null) {

                    UserScriptStore.INSTANCE.getClass();
                    BufferedInputStream stream = UserScriptStore.openStream(uri, preparation);
                    String s2;
                    try {
                        s2 = TextCodec.decode(UserScriptStore.readAll(stream));
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(stream, th);
                        }
                    }
                    CloseableKt.closeFinally(stream, null);
                    o = new ConversionResult.Source(s2, s);
                } else {
                    Realm realm = Realm.getDefaultInstance();
                    ConversionResult.Backup backup;
                    try {

                        List<UserScriptBackupEntry> entries = contents.entries;
                        Intrinsics.checkNotNullExpressionValue(realm, "realm");
                        // Backup entries are matched against every PageGroup row, and the list is
                        // built while the Realm is still open.
                        ArrayList list = ScriptBackup.toImportItems(entries, realm.where(PageGroup.class).findAll());

                        boolean b = contents.fromTampermonkey;

                        backup = new ConversionResult.Backup(list, b);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(realm, th);
                        }
                    }
                    CloseableKt.closeFinally(realm, null);
                    o = backup;
                }

            } else {
                UserScriptStore.INSTANCE.getClass();
                BufferedInputStream stream = UserScriptStore.openStream(uri, preparation);
                JSONObject s3;
                try {
                    s3 = Json.parseObject(TextCodec.decode(UserScriptStore.readAll(stream)));
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(stream, th);
                    }
                }
                CloseableKt.closeFinally(stream, null);

                // A null parse result is turned into an IllegalArgumentException, which becomes
                // the failure result.
                if (s3 == null) {
                    String s4 = "旧格式脚本无效".toString();
                    throw new IllegalArgumentException(s4);
                }

                // The converted result is wrapped as Prepared with no further checks.
                UserScriptConverter.Result converted = UserScriptConverter.convert(s3, null, false);
                o = new ConversionResult.Prepared(converted);
            }
        } catch (Exception e) {
            // Only Exception is caught; an Error escapes run and nothing is posted to the
            // callback.
            o = ResultKt.createFailure(e);
        }

        ResultCallback2 resultTask = new ResultCallback2(preparation, o, callback);
        AsyncKt.runOnUiThread(AppUtils.get(), resultTask);
    }

    public ReadScriptFileTask(CancellableTask preparation, Uri uri, Function1 callback) {
        this.preparation = preparation;
        this.uri = uri;
        this.callback = callback;
    }
}
