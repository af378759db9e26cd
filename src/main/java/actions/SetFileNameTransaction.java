/*
 * Realm transaction whose only write sets the download record's name to the string captured at
 * construction.
 */
package actions;

import app.data.DownloadTask;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class SetFileNameTransaction implements Realm.Transaction {

    public final DownloadTask model;

    public final String fileName;

    public SetFileNameTransaction(DownloadTask downloadTask, String str) {
        model = downloadTask;
        fileName = str;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask $model = model;
        String $fileName = fileName;
        int i = DownloadListFragment.defaultState;
        Intrinsics.checkNotNullParameter($model, "$model");
        // A null fileName fails this check before setName runs, so the name is left unchanged.
        Intrinsics.checkNotNullExpressionValue($fileName, "fileName");
        $model.setName($fileName);
    }
}
