/*
 * Realm transaction whose only write sets the download record's file URI to the string captured at
 * construction.
 */
package actions;

import app.data.DownloadTask;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class SetFileUriTransaction implements Realm.Transaction {

    public final DownloadTask model;

    public final String fileUri;

    public SetFileUriTransaction(DownloadTask downloadTask, String str) {
        model = downloadTask;
        fileUri = str;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask $model = model;
        String $fileUri = fileUri;
        int i = DownloadListFragment.defaultState;
        Intrinsics.checkNotNullParameter($model, "$model");
        // A null fileUri fails this check before setFileUri runs, so the stored URI is left
        // unchanged.
        Intrinsics.checkNotNullExpressionValue($fileUri, "fileUri");
        $model.setFileUri($fileUri);
    }
}
