/*
 * Runnable for two completion jobs, picked by kind. Kind 0 hides the progress HUD and shows the
 * text held in qrcontent, or a no-results dialog whose action is CropExtractAlertAction for the
 * same file. Any other kind copies a download entry's content to a Uri, takes and checks
 * persistent permission for public targets, and looks up the provider's display name. It then
 * reports the outcome to DownloadManager2.finish, or to fail if the copy itself failed.
 */
package alook.browser;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.userscript.DownloadManager2;
import app.ui.DialogsKt;

import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class FileSaveTask implements Runnable {

    /**
     * The constructor's argument order differs from the field order. obj2 must be a Comparable,
     * which File and Uri both are, and kind must match the types that run casts to.
     */
    public FileSaveTask(Object obj, Comparable obj2, Object obj3, int kind) {
        this.kind = kind;
        this.obj = obj;
        this.obj2 = obj2;
        this.obj3 = obj3;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0:
                final BrowserActivity that = (BrowserActivity) obj;
                final File file = (File) obj2;
                final Ref.ObjectRef qrcontent = (Ref.ObjectRef) obj3;
                Intrinsics.checkNotNullParameter(that, "this$0");
                Intrinsics.checkNotNullParameter(file, "$file");
                Intrinsics.checkNotNullParameter(qrcontent, "$qrcontent");
                ViewUtils.dismissProgress(that, ViewUtils.progressHud);
                // qrcontent is a shared holder that must be filled before this runs; null or empty
                // text counts as no result.
                final String content = (String) qrcontent.element;
                if (content == null || content.length() == 0) {
                    DialogsKt.showDialog(that, R.string.no_results, null, new CropExtractAlertAction(that, file));
                } else {
                    that.showTextActionDialog(content, false);
                }
                break;
            default:
                final DownloadManager2.DownloadEntry entry = (DownloadManager2.DownloadEntry) obj;
                final Uri uri = (Uri) obj2;
                final Intent intent = (Intent) obj3;
                Intrinsics.checkNotNullParameter(entry, "$entry");
                try {
                    // Any exception from the abort check, from opening the output stream or from
                    // copying is handled the same way below.
                    DownloadManager2.checkAborted(entry);
                    OutputStream output = AppUtils.getAppContext().getContentResolver().openOutputStream(uri, "w");
                    DownloadManager2.copyContent(entry, output);
                } catch (Exception e) {
                    // A document URI that may have been partly written is deleted. If deletion
                    // itself throws, that error is attached as suppressed to the original, so fail
                    // still reports the first cause; run then stops without calling finish.
                    try {
                        Context context = AppUtils.getAppContext();
                        if (DocumentsContract.isDocumentUri(context, uri)) {
                            context = AppUtils.getAppContext();
                            DocumentsContract.deleteDocument(context.getContentResolver(), uri);
                        }
                    } catch (Exception rethrow) {
                        ExceptionsKt.addSuppressed(e, rethrow);
                    }
                    DownloadManager2.fail(entry, e);
                    break;
                }
                // The name stored in the entry's details is the fallback; the provider's display
                // name replaces it further down when one is available.
                String fileName = entry.details.optString("name");
                Exception error = null;
                int deniedFlags = 0;
                try {
                    // Private targets skip all permission handling and the display-name lookup.
                    if (!entry.getTarget().isPrivate) {
                        ContentResolver resolver = AppUtils.getAppContext().getContentResolver();
                        int flags = intent.getFlags();
                        // 64 is Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION. Without it no
                        // permission is taken and deniedFlags stays 0.
                        if ((flags & 64) == 0) {

                        } else {
                            Object obj;
                            Iterable<UriPermission> permissions = resolver.getPersistedUriPermissions();
                            find:
                            {
                                for (UriPermission candidate : permissions) {
                                    if (Intrinsics.areEqual(candidate.getUri(), uri)) {
                                        obj = candidate;
                                        break find;
                                    }
                                }
                                obj = null;
                            }
                            UriPermission permission = (UriPermission) obj;
                            // r records what was already persisted for this uri before taking: bit
                            // 1 for read, bit 2 for write, matching the intent's grant flag bits.
                            int r = 0;
                            boolean boolPerm = (permission != null && permission.isReadPermission());
                            if (boolPerm) {
                                r = 1;
                            }
                            boolean boolPerm2;
                            boolPerm2 = ((permission != null && permission.isWritePermission()));
                            if (boolPerm2 != false) {
                                r |= 2;
                            }
                            // w keeps only the read and write grant bits. Example: r = 1 and w = 3
                            // give deniedFlags = ~1 & 3 = 2, the write bit.
                            int w = intent.getFlags() & 3;
                            resolver.takePersistableUriPermission(uri, w);
                            // Flags taken now that were not already persisted
                            deniedFlags = ~r & w;
                        }
                        String scheme = uri.getScheme();
                        boolean checkPersistable = true;
                        // Only content URIs are checked; for any other scheme checkPersistable
                        // stays true. A content uri without a persisted read grant makes this
                        // throw, and the exception goes to finish as error rather than through
                        // fail.
                        if (Intrinsics.areEqual(scheme, "content")) {
                            List<UriPermission> persisted = resolver.getPersistedUriPermissions();
                            int t = 0;
                            if (!persisted.isEmpty()) {
                                Iterator<UriPermission> itr = persisted.iterator();
                                while (itr.hasNext()) {
                                    UriPermission p = itr.next();
                                    boolean readPermission = Intrinsics.areEqual(p.getUri(), uri)
                                            && p.isReadPermission();
                                    if (readPermission) {
                                        t = 1;
                                        break;
                                    }
                                }
                            }
                            checkPersistable = (t != 0);
                        }
                        if (!checkPersistable) {
                            throw new IllegalStateException("Saved file has no persistent read permission"
                                    .toString());
                        }
                    }
                    error = null;
                } catch (Exception e) {
                    error = e;
                }
                if (!entry.getTarget().isPrivate && error == null) {
                    String displayName = null;
                    // A query failure, a null cursor, or an empty or blank display name leaves the
                    // fallback name in place. try-with-resources closes the cursor.
                    try (Cursor c = AppUtils.getAppContext().getContentResolver().query(uri,
                            new String[]{"_display_name"}, null, null, null)) {
                        if (c != null) {
                            String str = null;
                            if (c.moveToFirst()) {
                                str = c.getString(0);
                                if (str != null && StringsKt.isBlank(str)) {
                                    str = null;
                                }
                            }
                            displayName = str;
                        }
                    } catch (Exception ignored) {
                    }
                    if (displayName != null) {
                        fileName = displayName;
                    }
                }
                Intrinsics.checkNotNullExpressionValue(fileName, "name");
                // finish also receives any permission error, together with the uri, the resolved
                // name and the denied bits.
                DownloadManager2.finish(entry, uri, fileName, error, deniedFlags);
                break;
        }
    }

    public final int kind;

    public final Object obj;

    public final Comparable obj2;

    public final Object obj3;

}
