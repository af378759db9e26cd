/*
 * Realm transaction that points a download record at a renamed file. It stores the new file's URI
 * string as the file URI and sets the new name in the same write.
 */
package actions;

import app.data.DownloadTask;

import java.io.File;
import io.realm.Realm;
import kotlin.jvm.internal.Intrinsics;

public final class RenameFileTransaction implements Realm.Transaction {

    public final DownloadTask model;

    public final File file;

    public final String name;

    public RenameFileTransaction(DownloadTask downloadTask, File file, String str) {
        model = downloadTask;
        this.file = file;
        name = str;
    }

    @Override
    public final void execute(Realm realm) {
        DownloadTask $model = model;
        File $newFile = file;
        String $newName = name;
        Intrinsics.checkNotNullParameter($model, "$model");
        Intrinsics.checkNotNullParameter($newFile, "$newFile");
        Intrinsics.checkNotNullParameter($newName, "$newName");
        // toURI gives a file: URI of the absolute path, for example /sdcard/a.mp4 becomes
        // file:/sdcard/a.mp4.
        String it = $newFile.toURI().toString();
        Intrinsics.checkNotNullExpressionValue(it, "newFile.toURI().toString()");
        $model.setFileUri(it);
        $model.setName($newName);
    }
}
