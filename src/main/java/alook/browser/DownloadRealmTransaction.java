/*
 * Realm transaction with two jobs picked by kind. Kind 0 sets a custom icon URL on
 * AddToHomeScreenActivity's site and touches the site. Any other kind marks a download as external
 * and stores the name as its file URI; when that URI names an existing file, it also copies the
 * file's size and name into the record. Any throwable from either job is rethrown unchanged
 * through rethrow$, so checked exceptions pass out of execute even though it declares none.
 */
package alook.browser;

import alook.browser.files.DownloadPagesActivity;

import app.data.DownloadTask;
import app.data.Site;

import java.io.File;
import java.net.URI;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadRealmTransaction implements Realm.Transaction {
    /**
     * 0 selects the site-icon job and other values the download job; target must match the cast in
     * that branch.
     */
    public final int kind;
    public final Object target;
    /**
     * For kind 0 this is the icon URL. Otherwise it is a file URI string that may be null or
     * empty.
     */
    public final String name;

    public DownloadRealmTransaction(Object target, String name, int kind) {
        this.kind = kind;
        this.target = target;
        this.name = name;
    }

    @Override
    public final void execute(Realm realm) {
        try {
            switch (this.kind) {
                case 0:
                    {
                        AddToHomeScreenActivity activity = (AddToHomeScreenActivity) this.target;
                        String name = this.name;
                        AddToHomeScreenActivity activity1 = activity;
                        Intrinsics.checkNotNullParameter(activity1, "this$0");
                        Site site = activity1.site;
                        // site is read and checked again before each of the three calls, and an
                        // unset site throws UninitializedPropertyAccessException.
                        if (site == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("site");
                            throw null;
                        }
                        site.setIconUrl(name);
                        Site site1 = activity1.site;
                        if (site1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("site");
                            throw null;
                        }
                        site1.setCustomIcon(true);
                        Site site2 = activity1.site;
                        if (site2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("site");
                            throw null;
                        }
                        site2.touch();
                    }
                    break;
                default:
                    {
                        DownloadTask downloadItem = (DownloadTask) this.target;
                        String name = this.name;
                        Intrinsics.checkNotNullParameter(downloadItem, "$downloadModel");
                        downloadItem.setExternal(true);
                        // A null or empty name leaves only the external flag set, and fileUri,
                        // size and name are not touched.
                        if (name != null && !name.isEmpty()) {
                            // The name is stored as fileUri even when it does not parse or names
                            // no existing file. Only the size and file name depend on the file
                            // existing.
                            downloadItem.setFileUri(name);
                            // A malformed name or a non-file URI (content:) names no file.
                            File file = null;
                            // new File(URI) rejects any URI that is not an absolute file URI
                            // without authority, query or fragment. Any exception from parsing or
                            // from that check leaves file null.
                            try {
                                file = new File(new URI(name));
                            } catch (Exception e) {
                            }
                            if (file != null && file.exists()) {
                                // The size and name are taken from the file on disk at the moment
                                // the transaction runs.
                                downloadItem.setFileSize(file.length());
                                String fileName = file.getName();
                                Intrinsics.checkNotNullExpressionValue(fileName, "file.name");
                                downloadItem.setFileName(fileName);
                            }
                        }
                    }
                    break;
            }
        } catch (Throwable throwable) {
            // rethrow$ itself throws the original throwable, so this outer throw is never reached.
            throw rethrow$(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the original throwable leaves unwrapped and
        // keeps its own type.
        throw (T) throwable;
    }
}
